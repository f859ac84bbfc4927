/*
 * Shows a titled, translucent dialog with no title bar that lists icon items and reports the item
 * the user taps through a callback. The caller first passes the listener, title, title icon
 * resource and item list to setOniSimpleListOnlyDialog. onCreateView then builds the view, sets
 * the icon and wires the list and close button. onViewCreated sets the title and refills the
 * adapter from the stored list. A tap reads the item back from the tapped row's tag rather than
 * looking it up by position.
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
import com.braletro.vidoctopus.entities.IconListItem;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.IconListDialogBinder;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;

import java.util.ArrayList;

public class IconListOnlyDialog extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private iIconListOnlyDialog iIconListDialog;
	private ListView listview_;
	private AnyTextView dialog_title;
	private ArrayList<IconListItem> listArray_;
	private ArrayListAdapter<IconListItem> adapter_;
	private CustomButton btnCancel;
	private String strTitle = "";
	/**
	 * Zero means no icon, because setCompoundDrawablesWithIntrinsicBounds treats resource id 0 as
	 * no drawable on that side of the title.
	 */
	private int imageResource = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_simple_list_only,
				null);
		ViewFactory.getInstance().scaleView(view);
		dialog_title = (AnyTextView) view.findViewById(R.id.dialog_title);
		dialog_title
				.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
		listview_ = (ListView) view.findViewById(R.id.listView);
		btnCancel = (CustomButton) view.findViewById(R.id.btnClose);
		btnCancel.setOnClickListener(this);
		// The adapter is created only once per fragment instance, so it survives if the view is
		// created again, and each new list view is given it.
		if (adapter_ == null) {
			adapter_ = new ArrayListAdapter<>(getActivity(),
					new IconListDialogBinder());
		}
		listview_.setAdapter(adapter_);
		adapter_.notifyDataSetChanged();
		listview_.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Must be called before the dialog is shown, because the icon is applied in onCreateView and
	 * the title and list in onViewCreated. The stored list is read again each time the view is
	 * created.
	 */
	public void setOniSimpleListOnlyDialog(iIconListOnlyDialog iIconListDialog,
			String strTitle, int titleImageResource,
			ArrayList<IconListItem> listArray) {
		this.iIconListDialog = iIconListDialog;
		this.strTitle = strTitle;
		this.listArray_ = listArray;
		this.imageResource = titleImageResource;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dialog_title.setText(strTitle);
		// Clearing before adding keeps rows from being duplicated when the view is recreated and
		// the same adapter is reused.
		adapter_.clearList();
		adapter_.addAll(listArray_);
	}

	/*
	 * Interface for handling the response of the custom dialog
	 */
	public interface iIconListOnlyDialog {
		public void onItemClick(IconListItem entity);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

	}

	/*
	 * Override onClick Event for custom dialog
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			this.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener the tap is ignored. With one, the dialog is still not dismissed here,
		// so closing it is left to the listener or the close button.
		if (iIconListDialog != null) {
			// The entity comes from the row view's tag under key_entity, so it relies on the row
			// binder having set that tag. If no tag was set, the listener receives null.
			IconListItem entity = (IconListItem) view
					.getTag(R.string.key_entity);
			iIconListDialog.onItemClick(entity);
		}
	}
}
