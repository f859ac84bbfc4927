package com.braletro.vidoctopus.webapi;

import com.braletro.vidoctopus.constants.Constants;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * WebService whose replies are handed back as the raw body text, for the QR lookup
 * (getQrScanVideoInfo), whose answer is plain text rather than JSON.
 */
public class WebServiceStringConverterFactory {

    /**
     * One WebService per endpoint, as in WebServiceFactory.
     */
    private static HashMap<String, WebService> servicesHash = new HashMap<>();

    public static synchronized WebService getInstance() {
        String endPoint = System.getProperty("vidoctopus.qr.url", Constants.SERVER_URL_HTTPS);

        WebService webService = servicesHash.get(endPoint);
        if (webService == null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setConverter(new StringConverter())
                    .setEndpoint(endPoint)
                    .setClient(new OkClient(new OkHttpClient()))
                    .build();
            webService = adapter.create(WebService.class);
            servicesHash.put(endPoint, webService);
        }
        return webService;
    }

    /**
     * Reads the body as UTF-8 text whatever type is asked for; the only caller asks for String.
     */
    private static class StringConverter implements Converter {

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                InputStream in = body.in();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                in.close();
                return bytes.toString("UTF-8");
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            return new TypedString(String.valueOf(object));
        }
    }
}
