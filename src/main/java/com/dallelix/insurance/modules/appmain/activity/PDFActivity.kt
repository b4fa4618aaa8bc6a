/*
 * Shows a local PDF file, named by the "path" extra, in a vertically scrolling viewer. A tap
 * toggles the title bar, and an Rx timer hides the bar again five seconds after it appears. Every
 * exit sets RESULT_OK. Close and back put backCode under "code", the error dialog puts errorCode
 * and the message, and the optional button puts the "url" extra back. The current page is tracked
 * through onPageChanged and saved in the instance state, so a recreated activity reopens at the
 * same page.
 */
package com.dallelix.insurance.modules.appmain.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.dallelix.insurance.appbase.ActivityBase
import com.dallelix.insurance.util.BitmapCacheManager
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.utils.StringUtils
import com.minofen.appbasemodule.utils.ZALog

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_pdf.*

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Implementing OnPageChangeListener lets display() pass this activity to onPageChange.
 */
class PDFActivity : ActivityBase(), OnPageChangeListener {
    //activity intent data keys
    companion object ResultCodes {
        private val KEY_PDF_TITLE = "title"
        private val KEY_PDF_BUTTONTITLE = "buttontitle"
        /**
         * Result codes are returned under the "code" extra: backCode for close and back, errorCode
         * from the error dialog.
         */
        private val BACK_CODE = 111
        private val ERROR_CODE = 112

        val backCode: Int
            get() = ResultCodes.BACK_CODE

        val errorCode: Int
            get() = ResultCodes.ERROR_CODE

        private val KEY_PAGENUM = "key_page_num"

        val TAG = PDFActivity::class.java.simpleName
    }

    private lateinit var path: String
    private lateinit var pdfUrl: String
    /**
     * Updated by onPageChanged, saved in onSaveInstanceState and passed to the viewer as
     * defaultPage.
     */
    internal var pageNum: Int = 0
    private var autoHideSubscription: Subscription? = null
    private var title: String = ""
    private var buttonTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        // Missing extras become empty strings, so later code never sees null.
        intent.getStringExtra(KEY_PDF_TITLE).let { title = it ?: "" }
        intent.getStringExtra(KEY_PDF_BUTTONTITLE).let { buttonTitle = it ?: "" }
        intent.getStringExtra("url").let { pdfUrl = it ?: "" }
        // Restored page after recreation; 0 on first launch.
        pageNum = savedInstanceState?.getInt(KEY_PAGENUM, 0) ?: 0
        path = intent.getStringExtra("path") ?: ""

        // display() needs path and pageNum set above; initViews() then wires the title bar and
        // button.
        display()
        initViews()
    }

    fun setActionBarPanel() {
        showActionBar(false)
        // Top padding of statusHeight keeps the title content below the status bar.
        titleLayout.setPadding(0, statusHeight, 0, 0)

        tv_close.setOnClickListener {
            val intent = Intent()
            intent.putExtra("code", PDFActivity.backCode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        //share
        tv_share.setOnClickListener {
            BitmapCacheManager.getInstance(this).share(path, title)
        }

        // Falls back to the file name, e.g. path "/docs/a.pdf" gives "a.pdf".
        titleTextView.text = if (TextUtils.isEmpty(title)) File(path).name else title
    }

    // hides the title bar again after five seconds
    private fun scheduleAutoHide() {
        // The timer emits once after 5000 ms on the main thread. At that point toggleTitleBar
        // finds the bar VISIBLE and hides it.
        autoHideSubscription = Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ -> toggleTitleBar() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending timer so it cannot touch views after destruction.
        cancelAutoHide()
    }

    private fun cancelAutoHide() {
        autoHideSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    private fun initViews() {
        ZALog.d("webview", "title = " + title + " button title = " +buttonTitle)
        setActionBarPanel()
        // The button appears only when a button title was passed. It returns pdfUrl under "url"
        // and sets no "code" extra.
        if (!StringUtils.isEmpty(buttonTitle)) {
            val pdfButton = findViewById<View>(R.id.pdf_button) as Button
            pdfButton.visibility = View.VISIBLE
            pdfButton.text = buttonTitle
            pdfButton.setOnClickListener {
                val intent = Intent()
                intent.putExtra("url", pdfUrl)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The first toggle depends on the layout's initial visibility: GONE shows the bar and
        // schedules the hide, VISIBLE hides it.
        toggleTitleBar()
    }

    internal fun errorNotice(message: String) {
        // Pressing the single button returns errorCode plus the message and finishes the activity.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示").setMessage(message)
                .setNegativeButton("确定") { dialog, which ->
                    val intent = Intent()
                    intent.putExtra("code", PDFActivity.errorCode)
                    intent.putExtra("message", message)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
        builder.show()
    }

    private fun toggleTitleBar() {
        // INVISIBLE matches neither branch, so the bar stays as it is.
        when (titleLayout.getVisibility()) {
            View.GONE -> {
                titleLayout.setVisibility(View.VISIBLE)
                scheduleAutoHide()
            }
            View.VISIBLE -> {
                titleLayout.setVisibility(View.GONE)
                cancelAutoHide()
            }
        }
    }

    internal fun display() {
        val file = File(path)
        // A missing file skips loading and goes straight to the error dialog.
        if (file.exists()) {
            try {
                // Tapping toggles the title bar and returns true to consume the tap. Load errors,
                // page errors and exceptions thrown while building all end in errorNotice.
                pdfview.fromFile(file)
                        .defaultPage(pageNum)
                        .onPageChange(this)
                        .swipeHorizontal(false)
                        .enableSwipe(true)
                        .enableAnnotationRendering(true)
                        .scrollHandle(null)
                        .spacing(10)
                        .onTap { e -> toggleTitleBar(); true }
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .onLoad { pages ->
                            Log.i(PDFActivity.TAG, "loadComplete\t pages:" + pages)
                        }
                        .onError { error ->
                            Log.e(PDFActivity.TAG, "onError", error)
                            errorNotice("PDF文件打开失败！")
                        }
                        .onPageError { page, error ->
                            Log.e(PDFActivity.TAG, "onPageError\tpage:" + page, error)
                            errorNotice("PDF文件打开失败！")
                        }
                        .load()
            } catch (e: Exception) {
                e.printStackTrace()
                errorNotice("PDF文件打开失败！")
            }
        } else {
            errorNotice("PDF文件不存在！")
        }
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNum = page
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the last page reported by onPageChanged.
        outState.putInt(KEY_PAGENUM, pageNum)
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("code", PDFActivity.backCode)
        setResult(Activity.RESULT_OK, intent)
        // The result is set before super.onBackPressed(), which finishes the activity.
        super.onBackPressed()
    }
}
