/*
 * Shows a list of SelectableEntity items in a dialog and hands the chosen ones to a listener when
 * OK is pressed. The caller must call setOniSimpleListOnlyDialog before the view is created,
 * because onCreateView reads the title icon and onViewCreated reads the title and items.
 * onViewCreated fills the adapter and rebuilds selectedEntities from each item's own selected
 * flag. After that, each tap in onItemClick updates both that list and the item flags, so that one
 * item or none stays chosen.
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
import com.braletro.vidoctopus.entities.SelectableEntity;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.SelectableListDialogBinder;
import com.braletro.vidoctopus.ui.views.CustomButton;
import com.braletro.vidoctopus.ui.views.autofittext.AutofitTextView;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectableListDialog extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public interface iSelectableListDialog {
        /**
         * Receives the dialog's own selectedEntities list object, the same one later taps would
         * change.
         */
        public void onItemsSelected(ArrayList<SelectableEntity> selectedItems);
    }

    private iSelectableListDialog iSlctbleListDialog;
    private CustomButton btnOk, btnCancel;
    private String strTitle = "";
    /**
     * Defaults to empty so that onViewCreated still works when the setter was never called, since
     * Arrays.asList of an empty array gives an empty list.
     */
    private SelectableEntity[] listArray_ = {};
    /**
     * Holds the same items whose selected flag is true, and onItemClick keeps the two in step.
     */
    private ArrayList<SelectableEntity> selectedEntities = new ArrayList<>();
    private ArrayListAdapter<SelectableEntity> adapter_;
    private AutofitTextView dialog_title;
    private ListView listview_;
    /**
     * 0 means no drawable at the left of the title.
     */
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
        View view = inflater.inflate(R.layout.fragment_dialog_selectable_list, null);

        ViewFactory.getInstance().scaleView(view);
        dialog_title = (AutofitTextView) view.findViewById(R.id.dialog_title);
        // The icon is read here, so it must be set before the dialog is shown.
        dialog_title.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
        listview_ = (ListView) view.findViewById(R.id.listView);
        btnCancel = (CustomButton) view.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(this);
        btnOk = (CustomButton) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        // onViewCreated fills adapter_ right after this method returns, so adapter_ must exist by
        // then. A recreated view gets the same adapter.
        if (adapter_ == null) {
            adapter_ = new ArrayListAdapter<SelectableEntity>(getActivity(), new SelectableListDialogBinder());
        }
        listview_.setAdapter(adapter_);
        adapter_.notifyDataSetChanged();
        listview_.setOnItemClickListener(this);

        return view;
    }

    /**
     * Stores values only; nothing reads them until onCreateView and onViewCreated run, so later
     * calls don't update a view that is already shown.
     */
    public void setOniSimpleListOnlyDialog(iSelectableListDialog iSelectableDialog, String strTitle,
            int titleImageResource, SelectableEntity[] listArray) {
        iSlctbleListDialog = iSelectableDialog;
        this.strTitle = strTitle;
        this.listArray_ = listArray;
        this.imageResource = titleImageResource;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_title.setText(strTitle);

        // Clearing first keeps a recreated view from showing each item twice.
        adapter_.clearList();
        adapter_.addAll(Arrays.asList(listArray_));

        // preselect the pre selected items
        selectedEntities.clear();
        for (SelectableEntity entity : adapter_.getList()) {
            if (entity.isSelected()) {
                selectedEntities.add(entity);
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Close calls no listener, yet the flags that taps set on the items stay as the taps left
        // them.
        case R.id.btnClose:
            dismiss();
            break;

        case R.id.btnOk:
            // With nothing chosen, the listener gets an empty list.
            if (iSlctbleListDialog != null) {
                iSlctbleListDialog.onItemsSelected(selectedEntities);
            }
            dismiss();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectableEntity item = adapter_.getItem(position);
        // Trace: chosen [A]. Tapping B clears A's flag and leaves [B]. Tapping B again removes it
        // and leaves [].
        if (selectedEntities.contains(item)) {
            selectedEntities.remove(item);
            item.setSelected(false);
        } else {
            // empty
            if (selectedEntities.size() == 0) {
                selectedEntities.add(item);
                item.setSelected(true);
            } else {
                // remove previous entries &add the new one
                for (SelectableEntity entity : selectedEntities) {
                    entity.setSelected(false);
                }
                selectedEntities.clear();
                selectedEntities.add(item);
                item.setSelected(true);
            }

        }
        // Redraws the rows so the binder shows the new flags.
        adapter_.notifyDataSetChanged();
    }

}
