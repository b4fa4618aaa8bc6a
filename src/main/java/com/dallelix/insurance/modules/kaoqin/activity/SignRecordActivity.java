/*
 * Shows one month's sign calendar as three filtered lists (unsigned, late, normal) and lets the
 * user submit a sign for a listed entry, with a remark and optional photos. Steps run as messages
 * on a handler that holds the activity weakly. Message 0 loads the month, 1 redraws the current
 * filter, 2 submits the sign, and 3 uploads the photos and then posts 2. A successful submit posts
 * 0, and the refresh that follows the reload dismisses the still-open dialog with a toast. Fields
 * such as queryMonth, currentFilter, signTime, remark and imagePaths carry state between these
 * steps. Photo picking uses a launcher that keeps a one-shot result callback.
 */
package com.dallelix.insurance.modules.kaoqin.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.kaoqin.activity.adapter.SignListAdapter;
import com.dallelix.insurance.modules.kaoqin.jsonbean.SignCalendar;
import com.dallelix.insurance.modules.kaoqin.jsonbean.AttendanceInfo;
import com.dallelix.insurance.modules.kaoqin.service.KaoqinDataService;
import com.dallelix.insurance.util.BitmapUtil2;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.dallelix.insurance.widget.dialog.SignDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignRecordActivity extends ActivityBase implements View.OnClickListener,
        SignListAdapter.OnSignClickListener{

    Activity activity;
    Context appContext;
    KaoqinDataService dataService;

    TextView dateText;
    ListView signList;
    SignListAdapter signAdapter;
    LinearLayout calendarLayout;

    TextView notSignLabel;
    TextView lateLabel;
    TextView normalLabel;

    SignDialog signDialog;
    private CustomDatePickerDialog datePickerDialog;

    private Handler handler;

    ActionBarPanel.Panel actionBarPanel;
    Calendar calendar;

    private SignCalendar signCalendar;

    /**
     * Text from the dialog's submit, read by signIn; null is sent as an empty string.
     */
    private String remark;
    private String monthLabel;
    /**
     * Month string sent to getSignCalendar, built by DateUtils2.formatYearMonth from a year and a
     * 1-based month.
     */
    private String queryMonth;

    private Date currentDate;

    /**
     * Filter codes 0, 1 and 2. currentFilter starts at 0, so the unsigned list shows first.
     * refreshDate treats any value other than 0 or 1 as normal.
     */
    private int filterNotSign = 0;
    private int filterLate = 1;
    private int filterNormal = 2;

    int currentFilter = 0;

    /**
     * Callback for the one pending launch. It is run once in onActivityResult and then cleared,
     * and a second launch before a result replaces it.
     */
    ActivityResultCallback resultCallback;

    BitmapUtil2 imageStorage;
    List<Bitmap> photos;
    /**
     * Server paths from a successful upload. signIn sends them and clears them.
     */
    private List<String> imagePaths;

    List<String> photoPathList;
    String photoPath;

    /**
     * Sign time of the tapped entry, formatted by signIn when it submits.
     */
    long signTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signrecord);

        activity = this;
        appContext = getApplicationContext();

        handler = new SignRecordMessageHandler(this);


        dataService = (KaoqinDataService) HQAppManager.getModuleDataControl("kaoqin");

        showActionBar(true);
        setActionBarTitle("签到月历");
        showProgressDialog(true);

        setActionBarPanel();

        initView();
        init();

        // Assigned after init(). It is read only by photo picking, which needs a tap in the
        // dialog.
        imageStorage = BitmapUtil2.getInstance();
    }
    /**
     * 返回键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable backDrawle = this.getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(backDrawle, "返回");
        actionBarPanel.setItemVisible(0, true);


        this.setActionBarPanel(actionBarPanel, null,
                new ActionBarPanel.Panel.OnPanelItemClickListener() { // 对左面版按钮进行监
                    @Override
                    public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int position) {
                        if (type == ActionBarPanel.PanelType.LEFT && position == 0) {
                            activity.finish();
                        }
                    }

                });
    }

    public void initView() {
        dateText = (TextView) findViewById(R.id.sign_date);

        notSignLabel = (TextView) findViewById(R.id.lable_not);
        lateLabel = (TextView) findViewById(R.id.lable_late);
        normalLabel = (TextView) findViewById(R.id.lable_normal);

        calendarLayout = (LinearLayout) findViewById(R.id.sign_calendar);

        signList = (ListView) findViewById(R.id.sign_list);

        // The adapter starts with no data and the unsigned type; passing this as the listener
        // routes list taps to click().
        signAdapter = new SignListAdapter(appContext, null, SignListAdapter.UNSIGN_TYPE, this);

        signList.setAdapter(signAdapter);

        notSignLabel.setOnClickListener(this);
        lateLabel.setOnClickListener(this);
        normalLabel.setOnClickListener(this);
        // Tapping the calendar row opens the month picker built in init().
        calendarLayout.setOnClickListener(this);


    }

    public void init() {

        calendar = Calendar.getInstance();

        signDialog = new SignDialog(this, R.style.dialog_normal);
        signDialog.setCanceledOnTouchOutside(false);

        long futureTime = System.currentTimeMillis();
        datePickerDialog = new CustomDatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so monthOfYear 2 becomes month 3 in both the
                // label and the query. This label is not zero-padded, while the initial "MM" label
                // shows "03".
                monthLabel = year + "年" + (monthOfYear + 1) + "月";
                queryMonth = DateUtils2.formatYearMonth(year, monthOfYear + 1);
                // The new month is loaded through message 0; getData applies the label to
                // dateText.
                handler.sendEmptyMessage(0);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),futureTime, 0L, CustomDatePickerDialog.DEFAULT_TYPE);

        currentDate = new Date();

        monthLabel = DateUtils2.formatWithPattern(currentDate, "yyyy年MM月");
        dateText.setText(monthLabel);

        // Calendar.MONTH is also 0-based, hence the +1 for the first query.
        queryMonth = DateUtils2.formatYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        // First load of the current month.
        handler.sendEmptyMessage(0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lable_not:
                // Filter taps reuse the already loaded signCalendar and send no new request.
                currentFilter = filterNotSign;
                refreshDate();
                break;
            case R.id.lable_late:
                currentFilter = filterLate;
                refreshDate();
                break;
            case R.id.lable_normal:
                currentFilter = filterNormal;
                refreshDate();
                break;

            case R.id.sign_calendar:
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    public void refreshLable(){
        // Resets all three labels to the unselected style. refreshDate then highlights the one for
        // currentFilter.
        notSignLabel.setBackgroundResource(R.drawable.rectangle_left_solid);
        notSignLabel.setTextColor(getResources().getColor(R.color.colorTitle));

        lateLabel.setBackgroundResource(R.drawable.rectangle_solid);
        lateLabel.setTextColor(getResources().getColor(R.color.colorTitle));

        normalLabel.setBackgroundResource(R.drawable.rectangle_right_solid);
        normalLabel.setTextColor(getResources().getColor(R.color.colorTitle));
    }

    @Override
    public void click(View view, AttendanceInfo signInfo) {
        // Kept in a field so that signIn, which runs later from a message, can format it.
        signTime = signInfo.getSignTime();
        signDialog.setSignTime(signInfo.getSignTime());
        signDialog.setOnSubmitListener(new SignDialog.OnSubmitListener() {
            @Override
            public void onSubmit(String text) {
                remark = text;
                photos = signDialog.getPhotos();
                // With at least one photo, message 3 uploads the photos before submitting. Without
                // photos, message 2 submits at once and imagePaths stays null.
                if (photos != null && photos.size() > 0)
                    handler.sendEmptyMessage(3);
                else
                    handler.sendEmptyMessage(2);
            }
        });
        signDialog.setOnPhotoClickListener(new SignDialog.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                RepairTakephotos();
            }
        });

        signDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The field is copied and then cleared after the call, so each callback runs at most once.
        ActivityResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult(requestCode, resultCode, data);
            resultCallback = null;
        }
    }

    public void startActivity(Intent intent, int requestCode, ActivityResultCallback callback) {
        // Stored before launching so that onActivityResult can find the callback for this request.
        resultCallback = callback;
        super.startActivityForResult(intent, requestCode);
    }


    public void RepairTakephotos() {
        photos=signDialog.getPhotos();
        String status = Environment.getExternalStorageState();
        // Photo picking happens only when external storage is mounted; otherwise the tap does
        // nothing.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            if(photos==null||photos.size()==0){
                // The file name is indexed by the current photo count: none gives "/remedy_0.jpg"
                // and two give "/remedy_2.jpg".
                photoPath=imageStorage.getPhotoFilePath("/remedy_0.jpg");
            }else {
                photoPath=imageStorage.getPhotoFilePath("/remedy_"+photos.size()+".jpg");
            }

            Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
            intent.putExtra("path", photoPath);
            // Limiting the intent to this app's package means only an activity of this app can
            // handle the action.
            intent.setPackage(getPackageName());
            startActivity(intent, 1, new ActivityResultCallback() {
                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        List<String> list = data.getStringArrayListExtra("file");

                        if (list != null && !list.isEmpty()) {
                            // The first returned path replaces photoPath, and the file is
                            // compressed before it is loaded.
                            photoPath = list.get(0);
                            imageStorage.compressFileToLimit(photoPath);

                            Bitmap bitmap = imageStorage.loadBitmap(photoPath);
                            // The bitmap and its path are added together, and only when loading
                            // succeeds, so the dialog's photos and paths stay in step.
                            if (bitmap != null) {
                                signDialog.addPhoto(bitmap);
                                signDialog.addPhotoPath(photoPath);
                            }
                        }
                    }
                }
            });
        }
    }


    public void getData() {
        showProgressDialog(true);
        // The label is applied here so that a month picked in the dialog appears when its load
        // starts.
        dateText.setText(monthLabel);

        dataService.getSignCalendar(queryMonth, new RequestCallback() {
            @Override
            public void onResult(int errno, String errmsg, Object data, Object obj1) {
                showProgressDialog(false);
                if (errno != 0) {
                    return;
                }
                // Matches the SignCalendar response type that the service sets for this request.
                signCalendar = (SignCalendar) data;
                handler.sendEmptyMessage(1);
            }


            @Override
            public boolean isCancelled() {
                // Reports the page as destroyed so that the request can be treated as cancelled.
                return isPageDestroyed();
            }
        });
    }

    public void refreshDate() {
        // After a successful submit, message 0 reloads the month and message 1 lands here while
        // the dialog is still open. That is where the success toast is shown and the dialog
        // closed.
        if (signDialog != null && signDialog.isShowing()) {
            Toast.makeText(this, "签到成功", Toast.LENGTH_LONG).show();
            signDialog.dismiss();
        }

        refreshLable();

        if (currentFilter == filterNotSign) {
            notSignLabel.setBackgroundResource(R.drawable.rectangle_left);
            notSignLabel.setTextColor(getResources().getColor(R.color.white));

            // If no month has loaded yet, only the label styles change and the list keeps its
            // data.
            if (signCalendar != null)
                signAdapter.setData(signCalendar.getUnsign(), SignListAdapter.UNSIGN_TYPE);
        } else if (currentFilter == filterLate) {
            lateLabel.setBackgroundResource(R.drawable.rectangle);
            lateLabel.setTextColor(getResources().getColor(R.color.white));

            if (signCalendar != null)
                signAdapter.setData(signCalendar.getLate(), SignListAdapter.LATE_TYPE);

        } else {
            normalLabel.setBackgroundResource(R.drawable.rectangle_right);
            normalLabel.setTextColor(getResources().getColor(R.color.white));

            if (signCalendar != null)
                signAdapter.setData(signCalendar.getNormal(), SignListAdapter.NORMAL_TYPE);
        }
    }

    /**
     * Uploads the dialog's photo paths. Only a success with non-empty paths stores the uploaded
     * paths and posts message 2 to submit; otherwise no submit follows.
     */
    public void requestImageList() {
        // These paths were added by the photo-pick callback alongside each bitmap.
        photoPathList = signDialog.getPhotoPaths();
        ToastUtil.show(appContext, "正在提交申请");
        HQAppManager.getAppMainDataControl().uploadImages(photoPathList, new RequestCallback() {
            @Override
            public void onResult(int errno, String errmsg, Object data, Object obj1) {
                if (errno == 0) {
                    List<String> paths = (List<String>) data;
                    if (paths != null && paths.size() > 0) {
                        imagePaths = paths;
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    ToastUtil.show(appContext, "上传图片失败");
                }
            }
            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }
    public void signIn() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("date", DateUtils2.formatMillis("yyyyMMdd HHmmss", signTime));
        // A null remark is sent as an empty string.
        params.put("comments", remark == null ? "" : remark);
        // This is null when the sign was submitted without photos.
        params.put("images", imagePaths);
        // Cleared so that a later sign without photos does not resend this upload's paths.
        imagePaths = null;
        dataService.submitSign(params, new RequestCallback() {
            @Override
            public void onResult(int errno, String errmsg, Object data, Object obj1) {
                showProgressDialog(false);

                // On failure a toast is shown and the dialog stays open with its input.
                if (errno != 0) {
                    ToastUtil.show(appContext, "签到失败" );
                    return;
                }
                // Success reloads the month; the refresh that follows closes the dialog.
                handler.sendEmptyMessage(0);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    /**
     * One-shot result hook for the requestCode and callback overload of startActivity.
     */
    public interface ActivityResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 消息处理
     */
    public static class SignRecordMessageHandler extends Handler {
        /**
         * Held weakly so that pending messages don't keep a finished activity reachable.
         */
        private WeakReference<SignRecordActivity> activityRef;
        public SignRecordMessageHandler(SignRecordActivity activity) {
            activityRef = new WeakReference<SignRecordActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SignRecordActivity signRecordActivity = activityRef.get();
            if (signRecordActivity == null) {
                return;
            }
            // 0 loads, 1 refreshes, 2 submits and 3 uploads photos; other codes are ignored.
            switch (msg.what) {
                case 0:
                    signRecordActivity.getData();
                    break;
                case 1:
                    signRecordActivity.refreshDate();
                    break;
                case 2:
                    signRecordActivity.signIn();
                    break;
                case 3:
                    signRecordActivity.requestImageList();
                    break;
                default:
                    break;
            }
        }
    }

}
