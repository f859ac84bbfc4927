/*
 * Holds one name and value pair and the table row that contains them, found by id in the given
 * view.
 */
package com.braletro.vidoctopus.ui.viewholder;

import android.view.View;
import android.widget.TableRow;

import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.ui.views.AnyTextView;

public class ListItemSummaryProperty extends BaseViewHolder {
    public TableRow tblRow;
    public AnyTextView txtName;
    public AnyTextView txtValue;

    public ListItemSummaryProperty(View v) {
        super();
        // findViewById also checks v itself, so this resolves even when v is the row carrying this
        // id.
        tblRow = (TableRow) v.findViewById(R.id.tblRow);
        txtName = (AnyTextView) v.findViewById(R.id.txtName);
        txtValue = (AnyTextView) v.findViewById(R.id.txtValue);
    }
}
