package com.braletro.vidoctopus.webapi;

import android.content.Context;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.UIHelper;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Retrofit callback of every web call. Subclasses handle success; the default failure ends the
 * loading spinner (when the context is a LoadingListener) and shows a connection error toast.
 */
public abstract class CustomWebResponse<T> implements Callback<T> {

    private Context context;

    public CustomWebResponse(Context context) {
        this.context = context;
    }

    @Override
    public void failure(RetrofitError error) {
        if (context instanceof LoadingListener) {
            ((LoadingListener) context).onLoadingFinished();
        }
        UIHelper.showLongToastInCenter(context, context.getString(R.string.connection_error_msg));
    }
}
