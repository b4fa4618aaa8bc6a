/*
 * Runs the work log form screen, acting as the view for a presenter that drives loading,
 * permissions of editing, deletion and comments through the contract methods. The presenter fills
 * the widgets with setData, and reads the form back with getWorkLog and getImageList. The live
 * values sit in widget tags: a Calendar on each time field, the chosen dictionary item on the type
 * field and a Location on the location field. Photos are kept in imagePaths, and the photo row is
 * rebuilt from that list after each change. The contact, location and image screens are started
 * for results, under request codes 1200, 1201 and 1202.
 */
package com.dallelix.insurance.modules.worklog.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.dallelix.insurance.modules.worklog.KeyboardHeightWatcher;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.bean.Comment;
import com.dallelix.insurance.modules.worklog.bean.Location;
import com.dallelix.insurance.modules.worklog.bean.WorkLog;
import com.dallelix.insurance.modules.worklog.presenter.WorkLogPresenter;
import com.dallelix.insurance.widget.CommentItemView;
import com.dallelix.insurance.widget.ImageItem;
import com.dallelix.insurance.widget.dialog.CalendarDialog;
import com.dallelix.insurance.widget.dialog.ChannelDialog;
import com.dallelix.insurance.widget.dialog.PermissionDialog;
import com.dallelix.insurance.widget.fragment.contacts.Contacts;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 日志详情
 */
public class WorkLogAddActivity extends ActivityBase implements KeyboardHeightWatcher.OnKeyboardChangeListener, WorkLogContract.WorkLogDetailView, ImageItem.OnItemActionListener {

    private static final String TAG = WorkLogAddActivity.class.getSimpleName();

    TextView branchLabelTextView;
    TextView financialManagerTextView;
    EditText titleEditText;
    TextView typeTextView;
    TextView startCalendarTextView;
    /**
     * Its tag holds the start Calendar; every time display, picker and getStartMillis reads and
     * writes through that tag.
     */
    TextView startTimeTextView;
    /**
     * Its tag holds the end Calendar; in all-day mode its date is kept equal to the start date.
     */
    TextView endTimeTextView;
    EditText branchEditText;
    EditText financialManagerEditText;
    EditText addressEditText;
    EditText customerNameEditText;
    EditText phoneEditText;
    EditText purposeTextView;
    ImageView contactImageView;
    Switch isAllDaySwitch;
    LinearLayout photoLayout;
    /**
     * Its tag holds the chosen Location, which fillLocation copies into the saved log; a null tag
     * means no location.
     */
    TextView locationTextView;
    TextView locationAddressTextView;
    EditText remarksEditText;
    ImageView locationIconImageView;

    RecyclerView recyclerView;

    TextView commentButton;

    TextView commentLabel;

    int titleColor;

    /**
     * Used for the start date in timed mode and for both fields in all-day mode; month and day are
     * not zero-padded.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日");
    /**
     * 24-hour hours and minutes, used for the time fields only when the all-day switch is off.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Photo sources in display order, either local file paths or server paths; the picker counts
     * and the empty slot keep it at two at most.
     */
    private List<String> imagePaths = new ArrayList<>();
    private InputMethodManager inputMethodManager;

    private WorkLogContract.WorkLogDetailPresenter presenter;
    private WorkLog workLog;
    /**
     * The photo slot tapped when the image picker was opened; addImages uses it to place the
     * picked images where that photo was.
     */
    private ImageItem selectedImageItem;
    private ActionBarPanel.Panel leftPanel;
    private ActionBarPanel.Panel rightPanel;
    private CommentAdapter commentAdapter;
    private com.tbruyelle.rxpermissions.RxPermissions permissions;
    private boolean commentEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_log_add_log);

        // Created here, in onCreate, so the contacts and location permission requests can be made
        // later from click handlers.
        permissions = new com.tbruyelle.rxpermissions.RxPermissions(this);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String origin = intent.getStringExtra("mode");
        Calendar calendar = (Calendar) intent.getSerializableExtra("calendar");
        // This local value only goes to the presenter; the field of the same name is set through
        // setCommentEnable.
        boolean commentEnable = intent.getBooleanExtra("commentEnable", false);

        // Views are bound before the presenter is built, because setPresenter starts the presenter
        // right away and the view methods it reaches touch these widgets.
        initViews();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The new presenter is not stored here; the presenter field is assigned only in
        // setPresenter.
        new WorkLogPresenter(this, id, origin, calendar, commentEnable);

        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(this);
        watcher.setKeyboardListener(this);
    }


    private void initViews() {
        // Runs before any widget is touched; the remarks box is then made to wrap and grow instead
        // of scrolling sideways.
        ButterKnife.bind(this);

        remarksEditText.setHorizontallyScrolling(false);
        remarksEditText.setMaxLines(Integer.MAX_VALUE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * Each list the dictionary observable emits opens a chooser. The chosen item becomes the type
     * field's tag, and getNoteType later reads its key. Errors are only printed.
     */
    public void showLogType() {
        presenter.getDataDictionary().subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object obj) {
                showLogTypeDialog((List<HQDataDicItem>) obj);
            }

            public void showLogTypeDialog(List<HQDataDicItem> list) {
                Log.i(TAG, "showLogType\tsize:" + list.size());
                Log.i(TAG, "items:" + JsonUtils.gson.toJson(list));
                ChannelDialog dialog = new ChannelDialog();
                dialog.setOnChannelSelectedListener(new ChannelDialog.OnChannelSelectedListener() {
                    @Override
                    public void onChannelSelected(Object obj) {
                        // A null selection leaves the current type unchanged.
                        HQDataDicItem data = (HQDataDicItem) obj;
                        if (data != null) {
                            typeTextView.setTag(data);
                            typeTextView.setText(data.getValue());
                        }
                    }
                });
                dialog.setData(list, "选择日志类型");
                dialog.show(getSupportFragmentManager(), "选择日志类型");
            }
        });
    }

    /**
     * When the all-day switch changes, the end date is aligned with the start date, keeping the
     * end time of day. Both fields are then redrawn in the new mode. The end field is disabled
     * while all-day is on, because its date then follows the start date.
     */
    public void onCheckedChange(boolean checked) {
        Calendar start = (Calendar) startTimeTextView.getTag();
        Calendar end = (Calendar) endTimeTextView.getTag();

        // The end Calendar is changed in place; it is the same object held in the tag, so no
        // setTag is needed.
        end.set(Calendar.YEAR, start.get(Calendar.YEAR));
        end.set(Calendar.MONTH, start.get(Calendar.MONTH));
        end.set(Calendar.DAY_OF_MONTH, start.get(Calendar.DAY_OF_MONTH));

        updateStartTimeDisplay();
        updateEndTimeDisplay();

        endTimeTextView.setEnabled(!checked);
    }

    /**
     * In all-day mode only a date can be picked, so the calendar dialog is shown instead of the
     * clock.
     */
    public void showTimePicker(final View view) {
        if (isAllDaySwitch.isChecked()) {
            showCalendarDialog();
            return;
        }

        // With no Calendar tagged yet, the picker opens at the current time.
        Calendar calendar = (Calendar) view.getTag();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Works on a copy so the tagged Calendar stays unchanged if the dialog is cancelled; on
        // confirm the copy replaces the tag. Only the hour and minute change, and the date is
        // kept.
        final Calendar day = Calendar.getInstance();
        day.setTime(calendar.getTime());
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                day.set(Calendar.HOUR_OF_DAY, hour);
                day.set(Calendar.MINUTE, minute);

                // The clicked view's id decides which tag receives the new time; other ids are
                // ignored.
                switch (view.getId()) {
                    case R.id.work_log_add_start_time:
                        startTimeTextView.setTag(day);
                        updateStartTimeDisplay();
                        break;

                    case R.id.work_log_add_end_time:
                        endTimeTextView.setTag(day);
                        updateEndTimeDisplay();
                        break;
                }
            }

        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    /**
     * A new date moves both ends of the entry while each keeps its own time of day. For example,
     * with a start of 09:00 and an end of 18:00, picking another day gives that day at 09:00 and
     * at 18:00. Both tags must already hold Calendars.
     */
    public void showCalendarDialog() {
        final Calendar day1 = (Calendar) startTimeTextView.getTag();

        CalendarDialog dialog = new CalendarDialog(this, day1);
        dialog.setOnDateSelectListener(new CalendarDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(Calendar day) {
                // The date from the dialog takes the old start's hour and minute before it becomes
                // the new start tag.
                day.set(Calendar.HOUR_OF_DAY, day1.get(Calendar.HOUR_OF_DAY));
                day.set(Calendar.MINUTE, day1.get(Calendar.MINUTE));
                startTimeTextView.setTag(day);

                // The end is moved to the same year, month and day, so the entry stays within one
                // day.
                Calendar day2 = (Calendar) endTimeTextView.getTag();
                day2.set(Calendar.YEAR, day.get(Calendar.YEAR));
                day2.set(Calendar.MONTH, day.get(Calendar.MONTH));
                day2.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
                endTimeTextView.setTag(day2);

                updateStartTimeDisplay();
                updateEndTimeDisplay();
            }

        });
        dialog.show();
    }

    /**
     * Asks for contact access through RxPermissions. If it is granted, the customer import screen
     * opens under code 1200. If it is refused, a dialog points the user to the app's settings
     * page.
     */
    public void importContacts() {
        permissions.request(new String[]{"android.permission.READ_CONTACTS"}).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                handlePermissionResult(granted);
            }

            public void handlePermissionResult(Boolean allow) {
                if (allow) {
                    startImportCustomerActivity(1200);
                } else {
                    showPermissionDialog("请开启通讯录权限", "开启后，才能从通讯录选择联系人哦", R.mipmap.icon_permission_contacts);
                }
            }
        });

    }

    /**
     * Location access is requested first. If granted, the location picker opens under code 1201
     * and onActivityResult hands its result to showLocation. If refused, the settings dialog is
     * shown.
     */
    public void openLocation() {
        permissions.request(new String[]{"android.permission.ACCESS_FINE_LOCATION"}).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                handlePermissionResult(granted);
            }

            public void handlePermissionResult(Boolean allow) {
                if (allow) {
                    Intent intent = new Intent(WorkLogAddActivity.this, LocationActivity.class);
                    startActivityForResult(intent, 1201);
                } else {
                    showPermissionDialog("请开启地理位置权限", "开启后，才能定位到你的位置哦", R.mipmap.icon_permission_location);
                }
            }
        });
    }

    /**
     * Opens the comment screen with no extras, using the app's dialog-style enter and exit
     * animations.
     */
    public void showCommentView() {
        startActivity(new Intent(this, CommentActivity.class));
        overridePendingTransition(R.anim.share_dialog_in, R.anim.share_dialog_out);
    }

    /**
     * Asks the presenter to rebuild the action bar items for the current state.
     */
    public void contextChanged() {
        presenter.updateActionPanel();
    }

    private void startImportCustomerActivity(int requestCode) {
        Intent intent = new Intent(this, ImportCustomerActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The positive button opens this app's own details page in system settings, where the refused
     * permission can be turned on again.
     */
    private void showPermissionDialog(String title, String message, int icon) {
        Log.i(TAG, "openPermission");
        PermissionDialog.PermissionDialogBuilder builder = PermissionDialog.PermissionDialogBuilder.create(this);
        builder.setIconRes(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // The package scheme with the app's package name picks out this app's settings
                // page.
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * The start tag must hold a Calendar. In timed mode the date and the time go to separate
     * fields. In all-day mode the date field is blanked and the time field shows the date.
     */
    private void updateStartTimeDisplay() {
        Calendar start = (Calendar) startTimeTextView.getTag();

        if (!isAllDaySwitch.isChecked()) {
            startCalendarTextView.setText(dateFormat.format(start.getTime()));
            startTimeTextView.setText(timeFormat.format(start.getTime()));
        } else {
            startCalendarTextView.setText("");
            startTimeTextView.setText(dateFormat.format(start.getTime()));
        }
    }

    /**
     * Shows the end as a time in timed mode and as a date in all-day mode; the end tag must hold a
     * Calendar.
     */
    private void updateEndTimeDisplay() {
        Calendar end = (Calendar) endTimeTextView.getTag();

        if (!isAllDaySwitch.isChecked()) {
            endTimeTextView.setText(timeFormat.format(end.getTime()));
        } else {
            endTimeTextView.setText(dateFormat.format(end.getTime()));
        }
    }

    /**
     * Rebuilds the photo row from imagePaths on every call. Observable.from with no scheduler
     * emits at once during subscribe, so the photo items are added in list order before the empty
     * slot below.
     */
    private void refreshPhotoLayout() {
        photoLayout.removeAllViews();
        int size = imagePaths == null ? 0 : imagePaths.size();
        String[] arry = new String[size];
        if (size > 0) {
            imagePaths.toArray(arry);
        }
        // The array copy means a null or empty list just emits nothing.
        Observable.from(arry)
                .map(new Func1<String, Uri>() {
                    @Override
                    public Uri call(String path) {
                        return pathToUri(path);
                    }

                    // Same rule as the activity's pathToUri: an existing local file gives a file
                    // URI, and any other string is resolved as a server path. Both must agree,
                    // because onCloseClick and findSelectedImageIndex match items by comparing
                    // these URIs.
                    public Uri pathToUri(String path) {
                        File file = new File(path);
                        if (file.exists()) {
                            return Uri.fromFile(file);
                        } else {
                            return Uri.parse(UrlResolver.resolveUrl(path));
                        }
                    }
                })
                .subscribe(new Action1<Uri>() {
                    @Override
                    public void call(Uri uri) {
                        onImageLoaded(uri);
                    }

                    // Adds an item when the row is editable or the URI is present.
                    public void onImageLoaded(Uri uri) {
                        Log.i(TAG, "photoLayout isEnable:" + photoLayout.isEnabled());
                        if (photoLayout.isEnabled() || uri != null) {
                            addImageItem(uri);
                        }
                    }
                });

        // an empty slot for adding a photo while editable and fewer than two images
        if (photoLayout.isEnabled() && size < 2) {
            addImageItem((Uri) null);
        }
    }

    /**
     * Appends one square item with a left margin, with this activity as its click listener. A null
     * URI gives an empty add slot with no close button; a non-null URI shows the image with a
     * close button.
     */
    private ImageItem addImageItem(Uri uri) {
        int size = getResources().getDimensionPixelSize(R.dimen.dimen70);

        ImageItem item = new ImageItem(this);
        item.setOnItemActionListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen10);
        photoLayout.addView(item, params);

        if (uri != null) {
            item.setImageUri(uri);
            item.setCloseVisible(true);
        }
        return item;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Contact import returns a serialized Contacts under "customer"; its name and phone
            // fill the customer fields.
            case 1200:
                if (resultCode == RESULT_OK) {
                    Contacts contacts = (Contacts) data.getSerializableExtra("customer");
                    if (contacts != null) {
                        setCustomerName(contacts.getName());
                        setCustomerPhone(contacts.getPhone());
                    }
                }
                break;
            // The location picker returns a Location under "location"; showLocation ignores null.
            case 1201:
                if (resultCode == RESULT_OK) {
                    Location location = (Location) data.getSerializableExtra("location");
                    showLocation(location);
                }
                break;
            // The image picker returns a list of paths under "file"; they are merged into
            // imagePaths before the row is redrawn.
            case 1202:

                if (resultCode == RESULT_OK && data != null) {
                    List<String> list = data.getStringArrayListExtra("file");
                    addImages(list);
                    refreshPhotoLayout();
                }
                break;
        }
    }

    private void setCustomerName(String name) {
        customerNameEditText.setText(name);
    }

    private void setCustomerPhone(String phone) {
        phoneEditText.setText(phone);
    }

    /**
     * An enabled item opens the picker for more images, and a disabled item, as in read-only mode,
     * opens the viewer. Both intents are limited to this app's package.
     */
    @Override
    public void onItemClick(ImageItem item) {
        if (item.isEnabled()) {
            Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
            intent.setPackage(getPackageName());
            // Room left under the limit of two. A filled slot counts one more because its image
            // will be replaced. For example, with one image held, the empty slot allows 1 and the
            // filled slot allows 2.
            int select = 2 - imagePaths.size();
            intent.putExtra("image_max_count", item.getImageUri() == null ? select : select + 1);

            startActivityForResult(intent, 1202);
            selectedImageItem = item;
        } else {
            // Any failure to start the viewer, such as no matching activity, is ignored.
            try {
                Intent intent = new Intent("com.dallelix.insurance.imageview");
                intent.setPackage(getPackageName());
                intent.setType("image/*");
                intent.setDataAndType(item.getImageUri(), "image/*");
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the first path whose URI matches the item's image and then rebuilds the row; if
     * nothing matches, the row is only redrawn.
     */
    @Override
    public void onCloseClick(ImageItem item) {
        for (String path : imagePaths) {
            if (pathToUri(path).equals(item.getImageUri())) {
                imagePaths.remove(path);
                break;
            }
        }
        refreshPhotoLayout();
    }

    /**
     * Merges picked images so that they take the place of the tapped photo. For example, with [a,
     * b], tapping b and picking [c] removes b at index 1 and inserts at 1, giving [a, c]. A null
     * list changes nothing.
     */
    private void addImages(List<String> images) {
        if (images == null) {
            return;
        }

        // This also removes the tapped photo's path from the list, so the picked images replace it
        // rather than sit beside it.
        int index = findSelectedImageIndex();
        removeExistingImages(images);

        if (index != -1) {
            // Removals can shrink the list below the saved index. With [a, b], tapping b and
            // picking [a] leaves an empty list but an index of 1, and Math.min moves the insert to
            // 0 instead of throwing.
            imagePaths.addAll(Math.min(index, imagePaths.size()), images);
        } else {
            imagePaths.addAll(images);
        }
    }

    /**
     * Returns the position of the tapped photo and removes it, matching by URI. The result is -1
     * when no slot was tapped or the tapped slot was empty, because a null URI matches nothing;
     * the picked images are then appended.
     */
    private int findSelectedImageIndex() {
        int index = -1;
        for (int i = 0; selectedImageItem != null && i < imagePaths.size(); i++) {
            String path = imagePaths.get(i);
            if (pathToUri(path).equals(selectedImageItem.getImageUri())) {
                imagePaths.remove(path);

                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Removes each picked path already in the list, once per picked path, so that re-picking an
     * image does not add it twice.
     */
    private void removeExistingImages(List<String> images) {
        for (String path : images) {
            for (String str : imagePaths) {
                if (str.equals(path)) {
                    imagePaths.remove(str);
                    break;
                }
            }
        }
    }

    /**
     * A path naming an existing local file becomes a file URI; anything else is treated as a
     * server path and resolved to a full URL.
     */
    private Uri pathToUri(String path) {
        File file = new File(path);
        if (file.exists()) {
            return Uri.fromFile(file);
        } else {
            return Uri.parse(UrlResolver.resolveUrl(path));
        }
    }

    @Override
    public WorkLog getWorkLog() {
        WorkLog log = new WorkLog(workLog);
        log.setTitle(titleEditText.getText().toString().trim());
        log.setNoteType(getNoteType());
        log.setAllDay(isAllDaySwitch.isChecked());
        // Times are stored as millisecond strings, the same form setData parses back with
        // Long.parseLong.
        log.setStartDate(String.valueOf(getStartMillis()));
        log.setEndDate(String.valueOf(getEndMillis()));
        log.setBranch(branchEditText.getText().toString().trim());
        log.setFinancialManager(financialManagerEditText.getText().toString().trim());
        log.setCustomer(customerNameEditText.getText().toString().trim());
        log.setCustomerPhone(phoneEditText.getText().toString().trim());
        log.setGoal(purposeTextView.getText().toString().trim());
        log.setNoteAddress(addressEditText.getText().toString().trim());
        // Writes location fields only when a location is tagged; otherwise they stay as the copy
        // was built.
        fillLocation(log);
        log.setRemark(remarksEditText.getText().toString().trim());
        return log;
    }

    @Override
    public String[] getImageList() {
        int size = imagePaths == null ? 0 : imagePaths.size();
        String[] arry = new String[size];
        if (size > 0) {
            imagePaths.toArray(arry);
        }
        return arry;
    }

    @Override
    public void showDialog() {
        showProgressDialog(true);
    }

    @Override
    public void dismissDialog() {
        showProgressDialog(false);
    }

    @Override
    public void close(int result) {
        setResult(result);
        finish();
    }

    @Override
    public void showMessage(String msg) {
        super.showToast(msg);
    }

    @Override
    public void setTitle(String title) {
        setActionBarBackground(new ColorDrawable(Color.WHITE));
        setActionBarTitle(title, titleColor);
    }

    @Override
    public void setActionPanel() {
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);

        Drawable closeDrawable = getResources().getDrawable(R.mipmap.icon_close);
        leftPanel.addItem(closeDrawable, "");
        leftPanel.setItemVisible(0, true);

        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel adapter, View view, int i) {
                presenter.onPanelClicked(panelType, i);
            }
        });

    }


    /**
     * Returns a new left panel each call; it is not kept in leftPanel.
     */
    public ActionBarPanel.Panel getLeftPanelAdapter() {
        return new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
    }

    @Override
    public ActionBarPanel.Panel getRightPanelAdapter() {
        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);

        return rightPanel;
    }

    @Override
    public void setData(WorkLog workLog) {
        this.workLog = workLog;
        if (workLog == null) {
            return;
        }

        titleEditText.setText(workLog.getTitle());

        // Start and end must be decimal millisecond strings; anything else makes parseLong throw.
        long start = Long.parseLong(workLog.getStartDate());
        long end = Long.parseLong(workLog.getEndDate());
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        endCal.setTimeInMillis(end);
        startTimeTextView.setTag(startCal);
        endTimeTextView.setTag(endCal);

        // The switch is set before the displays are drawn, since both update methods format
        // according to its state.
        isAllDaySwitch.setChecked(workLog.isAllDay());

        updateStartTimeDisplay();
        updateEndTimeDisplay();

        branchEditText.setText(workLog.getBranch());
        financialManagerEditText.setText(workLog.getFinancialManager());
        addressEditText.setText(workLog.getNoteAddress());

        customerNameEditText.setText(workLog.getCustomer());
        phoneEditText.setText(workLog.getCustomerPhone());

        purposeTextView.setText(workLog.getGoal());

        // location is stored as "longitude;latitude"
        if (!TextUtils.isEmpty(workLog.getLocation())) {
            // Only a value that splits into exactly two parts is shown; otherwise the location
            // field stays as it was. Either part must parse as a double.
            String[] locs = workLog.getLocation().split(";");
            if (locs.length == 2) {
                Location location = new Location();
                location.longitude = Double.parseDouble(locs[0]);
                location.latitude = Double.parseDouble(locs[1]);
                location.location = workLog.getLocationDesc1();
                location.address = workLog.getLocationDesc2();

                showLocation(location);
            }
        }

        // The log's image paths replace the ones held (setData runs again after each comment
        // change), then the row is redrawn.
        imagePaths.clear();
        int size = workLog.getImageUrl() == null ? 0 : workLog.getImageUrl().size();
        if (size > 0) {
            imagePaths.addAll(workLog.getImageUrl());
        }
        refreshPhotoLayout();

        remarksEditText.setText(workLog.getRemark());

        // A null comment list gives an empty list in the adapter.
        setCommentList(workLog.getCommentList());
    }

    @Override
    public void enablePosition(boolean enable) {
        locationTextView.setEnabled(enable);
    }

    @Override
    public void enableEdit(final boolean enable) {
        titleEditText.setEnabled(enable);
        typeTextView.setEnabled(enable);

        startCalendarTextView.setEnabled(enable);
        startTimeTextView.setEnabled(enable);
        endTimeTextView.setEnabled(enable);
        addressEditText.setEnabled(enable);
        customerNameEditText.setEnabled(enable);
        phoneEditText.setEnabled(enable);
        contactImageView.setEnabled(enable);
        purposeTextView.setEnabled(enable);
        isAllDaySwitch.setEnabled(enable);
        photoLayout.setEnabled(enable);

        branchEditText.setEnabled(enable);
        financialManagerEditText.setEnabled(enable);
        // The location field is not turned back on here, so a location that is already chosen
        // stays locked.
        if (!enable) {
            locationTextView.setEnabled(false);
        }

        // Photo items already in the row get the new state one by one. An item's enabled state
        // later decides whether a tap picks images or opens the viewer.
        int count = photoLayout.getChildCount();
        Log.i(TAG, "count:" + count);
        Observable.range(0, count)
                .map(new Func1<Integer, ImageItem>() {
                    @Override
                    public ImageItem call(Integer i) {
                        return getChildImageItem(i);
                    }

                    public ImageItem getChildImageItem(Integer pos) {
                        Log.i(TAG, "int:" + pos);
                        return (ImageItem) photoLayout.getChildAt(pos);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImageItem>() {
                    @Override
                    public void call(ImageItem imageItem) {
                        applyEditable(imageItem);
                    }

                    public void applyEditable(ImageItem item) {
                        if (item != null) {
                            item.setCloseVisible(enable);
                            item.setEnabled(enable);
                        }
                    }

                });

        remarksEditText.setEnabled(enable);
    }

    @Override
    public void showConfromDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除日程吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                presenter.deleteWorkLog(workLog.getId());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        builder.show();

    }

    /**
     * Returns the dictionary key of the chosen type, or null when no type has been chosen.
     */
    private String getNoteType() {
        HQDataDicItem dataDicItem = (HQDataDicItem) typeTextView.getTag();
        return dataDicItem != null ? dataDicItem.getKey() : null;
    }

    /**
     * In all-day mode the start moves to 00:00 on the tagged Calendar itself, and seconds and
     * milliseconds are left as they were.
     */
    private long getStartMillis() {
        Calendar cal = (Calendar) startTimeTextView.getTag();
        if (isAllDaySwitch.isChecked()) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
        }
        return cal != null ? cal.getTimeInMillis() : 0;
    }

    /**
     * In all-day mode the end moves to the day's largest hour and minute, so 10:30 becomes 23:59.
     * The change is made on the tagged Calendar itself.
     */
    private long getEndMillis() {
        Calendar cal = (Calendar) endTimeTextView.getTag();
        if (isAllDaySwitch.isChecked()) {
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        }
        return cal != null ? cal.getTimeInMillis() : 0;
    }

    /**
     * Stores coordinates as longitude, then latitude, joined by a semicolon. This is the form
     * setData splits. The place name and the address go to the two description fields.
     */
    private void fillLocation(WorkLog workLog) {
        Location location = (Location) locationTextView.getTag();
        if (location == null) {
            return;
        }

        workLog.setLocation(location.longitude + ";" + location.latitude);
        workLog.setLocationDesc1(location.location);
        workLog.setLocationDesc2(location.address);
    }

    @Override
    public void setPresenter(WorkLogContract.WorkLogDetailPresenter presenter) {
        this.presenter = presenter;
        presenter.start();
    }

    /**
     * Tags and shows a chosen location and locks the field so the picker can't reopen. If the
     * place name is empty the address is shown alone. If both are empty, the field is unlocked
     * again and the icon returns. A null location is ignored.
     */
    private void showLocation(Location location) {
        if (location == null) {
            return;
        }

        locationTextView.setTag(location);
        locationTextView.setEnabled(false);
        locationIconImageView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(location.location)) {
            locationTextView.setText(location.location);
            locationAddressTextView.setText(location.address);
            locationAddressTextView.setVisibility(View.VISIBLE);
        } else {
            locationTextView.setText(location.address);
            locationAddressTextView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(location.address)) {
                locationTextView.setEnabled(true);
                locationIconImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showConfromCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认关闭新建日程吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        builder.show();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
    }

    /**
     * The adapter uses the given list itself and redraws every row.
     */
    public void setCommentList(List<Comment> items) {
        commentAdapter.comments = items;
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCommentEnable(boolean enable) {
        this.commentEnable = enable;
        commentButton.setVisibility(commentEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示渠道
     */
    @Override
    public void showChannel(final boolean huoban) {
        // Both channel labels and their fields follow the flag together.
        branchLabelTextView.setVisibility(huoban ? View.VISIBLE : View.GONE);
        financialManagerTextView.setVisibility(huoban ? View.VISIBLE : View.GONE);
        branchEditText.setVisibility(huoban ? View.VISIBLE : View.GONE);
        financialManagerEditText.setVisibility(huoban ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNoteType(HQDataDicItem dataDicItem) {
        typeTextView.setTag(dataDicItem);
        typeTextView.setText(dataDicItem.getValue());
    }

    @Override
    public void showConfromDeleteCommentDialog(final Comment comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除该评论么？");
        builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteComment(comment);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the same chooser as showLogType, but the caller supplies the list and the selection
     * handler.
     */
    public void showScheduleTypeListDialog(List<DictEntry> dataList, ChannelDialog.OnChannelSelectedListener listener) {
        ChannelDialog channel = new ChannelDialog();
        channel.setOnChannelSelectedListener(listener);
        channel.setData(dataList, "选择日志类型");
        channel.show(getSupportFragmentManager(), "选择日志类型");
    }

    @Override
    public WorkLogContract.WorkLogDetailPresenter getPresenter() {
        return presenter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    /**
     * Holds a typed reference to the row's comment view so binding needs no cast.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public CommentItemView commentView;

        public CommentViewHolder(CommentItemView itemView) {
            super(itemView);
            commentView = itemView;
        }
    }

    /**
     * Shows the comments handed to setCommentList, one CommentItemView per row.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

        /**
         * Set directly by setCommentList; it may be null, which means no rows.
         */
        private List<Comment> comments;

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            bindCommentViewHolder(holder, position);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommentViewHolder(parent, viewType);
        }

        /**
         * Each row is a new comment view, full width and as tall as its content.
         */
        public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
            CommentItemView view = new CommentItemView(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            CommentViewHolder holder = new CommentViewHolder(view);
            return holder;
        }

        /**
         * Gives the row the comment at its position.
         */
        public void bindCommentViewHolder(CommentViewHolder holder, int position) {
            Comment comment = comments.get(position);
            holder.commentView.setComment(comment);
        }

        @Override
        public int getItemCount() {
            return comments == null ? 0 : comments.size();
        }

    }

}
