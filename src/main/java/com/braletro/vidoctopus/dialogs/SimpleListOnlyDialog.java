/*
 * Shows a list of strings in a dialog and reports the tapped row's position to a listener.
 * setOniSimpleListOnlyDialog must run before the view is created, because onCreateView reads the
 * title icon and onViewCreated reads the title and strings. A row tap does not close the dialog.
 * Only the close button calls dismiss, so the listener decides whether to close it.
 */
package com.braletro.vidoctopus.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.ListDialogBinder;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

import java.util.Arrays;

public class SimpleListOnlyDialog extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public interface iSimpleListOnlyDialog {
        /**
         * position is the row's index in the array given to the setter, because the adapter is
         * filled from that array in order.
         */
        public void onItemClick(int position);
    }

    private iSimpleListOnlyDialog iSimpleListDialog;
    private CustomButton btnCancel;
    private String strTitle = "";
    /**
     * Defaults to empty so that the adapter fills with nothing when no array was given.
     */
    private String[] listArray_ = {};
    private ArrayListAdapter<String> adapter_;
    private AnyTextView dialog_title;
    private ListView listview_;
    private int imageResource = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform title bar, and the layout's own dialog_title shows the
        // title instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_simple_list_only, null);

        ViewFactory.getInstance().scaleView(view);
        dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
        // 0 means no drawable at the left of the title.
        dialog_title.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
        listview_ = (ListView) view.findViewById(R.id.listView);
        btnCancel = (CustomButton) view.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(this);

        // onViewCreated fills adapter_ right after this returns, so adapter_ must exist by then.
        // A recreated view gets the same adapter.
        if (adapter_ == null) {
            adapter_ = new ArrayListAdapter<String>(getActivity(), new ListDialogBinder());
        }
        listview_.setAdapter(adapter_);
        adapter_.notifyDataSetChanged();
        listview_.setOnItemClickListener(this);

        return view;
    }

    /**
     * Stores values only, and they take effect at the next view creation.
     */
    public void setOniSimpleListOnlyDialog(iSimpleListOnlyDialog iSimListDialog, String strTitle,
            int titleImageResource, String[] listArray) {
        iSimpleListDialog = iSimListDialog;
        this.strTitle = strTitle;
        this.listArray_ = listArray;
        this.imageResource = titleImageResource;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_title.setText(strTitle);

        // Clearing first keeps a recreated view from showing each string twice.
        adapter_.clearList();
        adapter_.addAll(Arrays.asList(listArray_));

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Closes the dialog without telling the listener.
        case R.id.btnClose:
            dismiss();
            break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog stays open after a tap unless the listener dismisses it.
        if (iSimpleListDialog != null) {
            iSimpleListDialog.onItemClick(position);
        }
    }

}
