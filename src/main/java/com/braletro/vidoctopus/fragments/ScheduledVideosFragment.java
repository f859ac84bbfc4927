/*
 * Shows the user's scheduled videos in a list and lets them delete, reschedule or publish them now
 * through web requests. Loading starts in onViewCreated with a summary request whose result
 * replaces the adapter contents, and the delete and update requests fetch the list again on
 * success. A long press toggles a selection mode held in isSeletableMode, in each item's
 * selectable and selected flags, and in the delete button's visibility. Rescheduling runs the date
 * picker and then the time picker, building scheduleDateTime across the two callbacks, and sends
 * it for the item stored in editItem by the edit button. Local times are shifted by the zone
 * offset before they are sent.
 */
package com.braletro.vidoctopus.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.ScheduledItem;
import com.braletro.vidoctopus.helpers.DateHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.ScheduledRequest;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.ScheduledVideosBinder;
import com.braletro.vidoctopus.ui.views.CustomButton;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduledVideosFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener,
		DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener {
	// ==============================[ VARIABLES ]============================== //
	private MainActivity mainActObj;
	/**
	 * Stored by setTitleBar and used again in onPause, so setTitleBar must have run before the
	 * fragment pauses.
	 */
	private TitleBar titleBar;
	private ListView listView;
	/**
	 * Created in onCreate rather than with the view, so the same adapter is reattached to each new
	 * ListView through setListeners.
	 */
	private ArrayListAdapter<ScheduledItem> adapter;
	private CustomButton btnDelete;
	/**
	 * Shared for parsing and formatting and left in the device time zone, so UTC strings are
	 * produced by shifting the millis before formatting rather than by setting a zone on the
	 * format.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * updateScheduleVideo reads this item's id, so it must be set before the publish-now option or
	 * the pickers lead to an update.
	 */
	private ScheduledItem editItem;

	// ================================[ METHODS ]=============================== //

	/**
	 * Returns a new instance of this fragment.
	 */
	public static ScheduledVideosFragment newInstance() {
		return new ScheduledVideosFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActObj = getMainActivity();
		// The binder receives this fragment as both the click listener and the long-click
		// listener, so row views report back to onClick and onLongClick.
		adapter = new ArrayListAdapter<ScheduledItem>(mainActObj,
				new ScheduledVideosBinder(mainActObj, this, this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_schedule_videos, null);
		listView = (ListView) view.findViewById(R.id.listView);
		btnDelete = (CustomButton) view.findViewById(R.id.btnDelete);
		setListeners();
		ViewFactory.getInstance().scaleView(view);
		// A recreated view takes the delete button's visibility from the current selection mode
		// instead of from the layout.
		btnDelete.setVisibility(isSeletableMode ? View.VISIBLE : View.GONE);
		btnDelete.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list is fetched on every view creation, so returning to this fragment refreshes it.
		fetchScheduleVideos();
	}

	private void fetchScheduleVideos() {
		// Loading is finished inside the success callback, and the delete and update flows rely on
		// this to end the loading state they started.
		mainActObj.onLoadingStarted();
		ScheduledRequest request = new ScheduledRequest();
		request.setAction("schedule");
		request.setMethod("summary");
		request.setAuth_token(getUserAuthToken());

		WebServiceFactory.getInstance().getScheduledVideos(request,
				new CustomWebResponse<Response<ArrayList<ScheduledItem>>>(
						mainActObj) {
					@Override
					public void success(
							Response<ArrayList<ScheduledItem>> scheduledVideos,
							retrofit.client.Response response) {
						mainActObj.onLoadingFinished();
						// A non-success response, or a success with no result, ends with an empty
						// list, so the previous rows are cleared in both cases.
						if (scheduledVideos.getResponse().equalsIgnoreCase(
								"success")) {
							if (scheduledVideos.getResult() != null) {
								populateAdapter(scheduledVideos.getResult());

							} else {
								populateAdapter(null);
								UIHelper.showLongToastInCenter(mainActObj,
										R.string.no_item_to_display);
							}
						} else {
							UIHelper.showLongToastInCenter(mainActObj,
									scheduledVideos.getMessage());
							populateAdapter(null);
						}
					}
				});
	}

	private void populateAdapter(ArrayList<ScheduledItem> result) {
		// A null result is turned into an empty list so the adapter is still cleared.
		if (result == null) {
			result = new ArrayList<ScheduledItem>();
		}
		adapter.clearList();
		adapter.addAll(result);
		result.clear();
	}

	protected void setListeners() {
		listView.setAdapter(adapter);
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		titleBar.hideButtons();
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitleTxt(getString(R.string.scheduled_videos));
		titleBar.showLogoButton(null, R.drawable.titlebar_logo);
		this.titleBar = titleBar;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the bar stored by setTitleBar and keeps it visible when this fragment pauses.
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void setCurrentFrag() {

	}

	@Override
	public void setFragmentId() {

	}

	/**
	 * When true, row taps toggle selection and the delete button is shown. Only onLongClick turns
	 * it on, while onDeleteClicked and onBackPressed turn it off.
	 */
	private boolean isSeletableMode = false;
	/**
	 * Built in two steps: onDateSet writes the date part and onTimeSet appends the time. It is
	 * reset to empty when the chosen time is rejected.
	 */
	private String scheduleDateTime = "";

	// ======================[LISTENERS]================== //

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relMain:
			// The row's item is read from the view tag under key_entity, and row taps act only in
			// selection mode.
			ScheduledItem item = (ScheduledItem) v
					.getTag(R.string.key_entity);
			if (isSeletableMode) {
				// Items due within two minutes cannot be selected, the same rule that blocks
				// editing.
				if (!isVideoInProcess(item)) {
					item.setSelected(!item.isSelected());
					adapter.notifyDataSetChanged();
				} else {
					UIHelper.showLongToastInCenter(mainActObj,
							R.string.video_in_process);
				}
			}
			break;
		case R.id.btnDelete:
			openDeleteTextAlert();
			break;
		case R.id.btnEdit:
			// Kept in a field because the option dialog and the pickers finish asynchronously, and
			// updateScheduleVideo needs the item later.
			editItem = (ScheduledItem) v
					.getTag(R.string.key_entity);
			if (!isVideoInProcess(editItem)) {
				openEditOptions();
			} else {
				UIHelper.showLongToastInCenter(mainActObj,
						R.string.video_in_process);
			}
			break;
		case R.id.btnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void openEditOptions() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(mainActObj);
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.simple_item_list, R.id.dialogtitle);

		arrayAdapter.add(getString(R.string.modify_scheduled_time));
		arrayAdapter.add(getString(R.string.publish_now));

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog,
							int which) {
						String strName = arrayAdapter.getItem(which);
						// The two options are told apart by their label text, so the two strings
						// must stay different.
						if (strName.equalsIgnoreCase(getString(R.string.modify_scheduled_time))) {
							dialog.dismiss();
							openDatePicker();
						} else {
							// Subtracts the raw zone offset, plus the DST savings when now is in
							// daylight time. For example, at UTC+5 without DST 18000000 ms are
							// removed, so the device-zone format prints the current UTC wall-clock
							// time.
							long utctime = System.currentTimeMillis()
									- (TimeZone.getDefault().getRawOffset() + (TimeZone
											.getDefault().inDaylightTime(
													new Date()) ? TimeZone
											.getDefault().getDSTSavings()
											: 0));
							String dateTime = dateFormat.format(new Date(utctime));
							dialog.dismiss();
							updateScheduleVideo(dateTime);
						}
					}
				});
		builderSingle.show();
	}
	
	private boolean isVideoInProcess(ScheduledItem item) {
		boolean inProgress = false;
		try {
			// process_date must match yyyy-MM-dd HH:mm:ss. It is compared against now shifted the
			// same way as in openEditOptions. If the parse fails, the item is reported as not in
			// process.
			long scheduleTime = dateFormat.parse(item.getProcess_date()).getTime();
			long utctime = System.currentTimeMillis()
					- (TimeZone.getDefault().getRawOffset() + (TimeZone
							.getDefault().inDaylightTime(
									new Date()) ? TimeZone
							.getDefault().getDSTSavings()
							: 0));
			// Anything due in less than 120000 ms (two minutes) counts as in process, including
			// times already past, because their difference is negative. For example, due in 90000
			// ms gives true, and due in 180000 ms gives false.
			if ((scheduleTime - utctime) < 120000) {
				inProgress = true;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return inProgress;
	}

	private void openDeleteTextAlert() {
		TxtOnlyDialog dialog = new TxtOnlyDialog();
		dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
			@Override
			public void sentResponse(boolean isCheckboxChecked) {
				// The checkbox flag is ignored, so confirming always goes on to onDeleteClicked,
				// which checks on its own that something is selected.
				onDeleteClicked();
			}

			@Override
			public void cancelOnTouch() {
			}
		}, getString(R.string.confirmation),
				getString(R.string.delete_confirmation_msg),
				getString(R.string.yes), false, R.drawable.title_info);
		dialog.show(getFragmentManager(), "TxtOnlyDialog");
	}

	public void openDatePicker() {
		// Init the date-picker
		Calendar cal = Calendar.getInstance();
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				ScheduledVideosFragment.this, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), false);
		// The picker offers the current year up to ten years ahead, but onTimeSet only accepts
		// times within the next seven days.
		datePickerDialog.setYearRange(cal.get(Calendar.YEAR),
				cal.get(Calendar.YEAR) + 10);
		datePickerDialog.show(mainActObj.getSupportFragmentManager(),
				"DatePickerDialog");
	}

	public void openTimePicker() {
		// Init the time-picker
		Calendar cal = Calendar.getInstance();
		TimePickerDialog timeDialog = TimePickerDialog.newInstance(
				ScheduledVideosFragment.this, cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), true, false);
		timeDialog.show(mainActObj.getSupportFragmentManager(),
				"TimePickerDialog");
	}

	@Override
	public void onDateSet(DatePickerDialog dpd, int year, int month, int day) {
		// The picker month is zero-based, so 1 is added. Numbers are not zero-padded (month 0 and
		// day 5 give "-1-5"), and SimpleDateFormat parsing still accepts single-digit fields.
		scheduleDateTime = year + "-" + (month + 1) + "-" + day;
		// The time picker opens only after a date is set, so onTimeSet always appends to a date
		// prefix.
		openTimePicker();
	}

	@Override
	public void onTimeSet(RadialPickerLayout rpl, int hourOfTheDay, int minute) {
		// Seconds are fixed at zero to complete the yyyy-MM-dd HH:mm:ss pattern.
		scheduleDateTime = scheduleDateTime + " " + hourOfTheDay + ":"
				+ minute + ":" + "00";
		Log.e("DateTime", scheduleDateTime);
		Date date;
		try {
			date = dateFormat.parse(scheduleDateTime);
			// A time that DateHelper.isBeforeDatetime flags is rejected, as is any time more than
			// a week ahead, and both clear the partial string.
			if (DateHelper.isBeforeDatetime(date)) {
				UIHelper.showLongToastInCenter(mainActObj,
						R.string.before_date_msg);
				scheduleDateTime = "";
			} else if (date.getTime() > System.currentTimeMillis()
					+ (7 * 24 * 60 * 60 * 1000)) {
				UIHelper.showLongToastInCenter(mainActObj,
						R.string.scheduled_date_week_msg);
				scheduleDateTime = "";
			} else {
				// The offset uses the DST state of the chosen date, not of now, so a time picked
				// across a DST change is converted with that day's offset.
				long utctime = date.getTime()
						- (TimeZone.getDefault().getRawOffset() + (TimeZone
								.getDefault().inDaylightTime(date) ? TimeZone
								.getDefault().getDSTSavings() : 0));
				Log.e("DateTime Diff",
						(TimeZone.getDefault().getRawOffset() + (TimeZone
								.getDefault().inDaylightTime(date) ? TimeZone
								.getDefault().getDSTSavings() : 0)) + "");

				Log.e("DateTime date in millis", date.getTime() + "");

				String dateTime = dateFormat
						.format(new Date(utctime));
				// The server receives the UTC string, while the toast below shows the local time
				// the user picked.
				updateScheduleVideo(dateTime);
				Log.e("DateTime utc", dateTime);
				String toastMsg = String.format(
						getString(R.string.video_scheduled),
						dateFormat.format(date));
				UIHelper.showLongToastInCenter(mainActObj, toastMsg);
			}
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void deleteScheduledVideos(String deleteids) {
		mainActObj.onLoadingStarted();
		ScheduledRequest request = new ScheduledRequest();
		request.setAction("schedule");
		request.setMethod("delete");
		request.setId(deleteids);
		request.setAuth_token(getUserAuthToken());

		WebServiceFactory.getInstance().deleteScheduledVideos(request,
				new CustomWebResponse<Response<Object>>(mainActObj) {
					@Override
					public void success(Response<Object> result,
							retrofit.client.Response response) {
						// On success the list is fetched again and that fetch ends the loading
						// state, so loading is ended here only on failure.
						if (result.getResponse()
								.equalsIgnoreCase("success")) {
							UIHelper.showLongToastInCenter(mainActObj,
									result.getMessage());
							fetchScheduleVideos();
						} else {
							UIHelper.showLongToastInCenter(mainActObj,
									result.getMessage());
							mainActObj.onLoadingFinished();
						}
					}
				});
	}

	private void updateScheduleVideo(String datetime) {
		mainActObj.onLoadingStarted();
		ScheduledRequest request = new ScheduledRequest();
		request.setAction("schedule");
		request.setMethod("update");
		request.setSchedule(datetime);
		// The same editItem is updated whether the time came from the pickers or from the
		// publish-now option.
		request.setId(editItem.getId());
		request.setAuth_token(getUserAuthToken());

		WebServiceFactory.getInstance().updateScheduledVideos(request,
				new CustomWebResponse<Response<Object>>(mainActObj) {
					@Override
					public void success(Response<Object> result,
							retrofit.client.Response response) {
						if (result.getResponse()
								.equalsIgnoreCase("success")) {
							UIHelper.showLongToastInCenter(mainActObj,
									result.getMessage());
							fetchScheduleVideos();
						} else {
							UIHelper.showLongToastInCenter(mainActObj,
									result.getMessage());
							mainActObj.onLoadingFinished();
						}
					}
				});
	}

	private void onDeleteClicked() {
		ArrayList<ScheduledItem> items = (ArrayList<ScheduledItem>) adapter
				.getList();
		boolean selectedAny = false;
		// This check runs first, so when nothing is selected nothing changes and only a warning is
		// shown.
		for (ScheduledItem item : items) {
			if (item.isSelected()) {
				selectedAny = true;
				break;
			}
		}

		if (!selectedAny) {
			UIHelper.showLongToastInCenter(mainActObj,
					R.string.select_atleast_one_item_to_delete);
		} else {
			String deleteids = "";
			isSeletableMode = false;
			// Every item leaves selection mode, and the selected ids are joined with commas. For
			// example, ids 12 and 15 give "12,15,", which is trimmed below to "12,15".
			for (int i = 0; i < items.size(); i++) {
				ScheduledItem item = items.get(i);
				if (item.isSelected()) {
					deleteids = deleteids + item.getId() + ",";
					item.setSelected(false);
				}
				item.setSelecteableMode(false);
			}
			// Guards the trim of the last character against an empty id string.
			if (!Strings.isNullOrEmpty(deleteids)) {
				deleteids = deleteids.substring(0, deleteids.length() - 1);
				deleteScheduledVideos(deleteids);
			}
			adapter.notifyDataSetChanged();
			btnDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.relMain:
			// Each long press on a row flips the mode and clears every item's selection, so
			// entering or leaving selection mode starts with nothing selected.
			isSeletableMode = !isSeletableMode;
			ArrayList<ScheduledItem> items = (ArrayList<ScheduledItem>) adapter
					.getList();
			for (ScheduledItem item : items) {
				item.setSelecteableMode(isSeletableMode);
				item.setSelected(false);
			}
			if (isSeletableMode) {
				// Entering selection mode preselects the pressed row unless that row is in
				// process.
				ScheduledItem item = (ScheduledItem) v
						.getTag(R.string.key_entity);
				if (!isVideoInProcess(item)) {
					item.setSelected(true);
				} else {
					UIHelper.showLongToastInCenter(mainActObj,
							R.string.video_in_process);
				}
			}
			btnDelete.setVisibility(isSeletableMode ? View.VISIBLE
					: View.GONE);
			adapter.notifyDataSetChanged();
			// Returning true consumes the long press, so Android does not also deliver a normal
			// click for it.
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode and clears all selections. Only when not selecting does
		// it pop this fragment off the back stack.
		if (isSeletableMode) {
			isSeletableMode = false;
			ArrayList<ScheduledItem> items = (ArrayList<ScheduledItem>) adapter
					.getList();
			for (ScheduledItem item : items) {
				item.setSelecteableMode(false);
				item.setSelected(false);
			}
			adapter.notifyDataSetChanged();
			btnDelete.setVisibility(View.GONE);
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
}
