/*
 * Lets the user pick front and back photos of an ID card and shows what comes back. Tapping either
 * image slot opens an in-app image selector for a result. The first returned file path goes to the
 * presenter. The presenter then drives the screen through this IdCardView: it sets bitmaps,
 * toggles the progress dialog, shows toasts and reports image bounds. When it delivers an
 * OCRIdCardEntry, a result screen opens. Whatever that screen returns is parsed by the presenter
 * and handed back to this activity's own caller.
 */
package com.dallelix.insurance.modules.usercenter.activity.IdCard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dallelix.insurance.appbase.ActivityBase
import com.dallelix.insurance.modules.appmain.jsonbean.OCRIdCardEntry
import com.dallelix.insurance.modules.usercenter.IdCardPresenter
import com.dallelix.insurance.modules.usercenter.IdCardView
import com.dallelix.insurance.modules.usercenter.presenter.IdCardOcrPresenterImpl
import com.tencent.mm.opensdk.utils.Log
import com.cybelor.fosunhealth.R
import com.minofen.appbasemodule.ui.ActionBarPanel
import java.io.Serializable

class ScannedIdCardActivity : ActivityBase(), IdCardView {
    /**
     * Assigned by IdCardOcrPresenterImpl's init through setPresenter, at the end of onCreate.
     */
    private lateinit var presenter: IdCardPresenter

    override fun getPresenter(): IdCardPresenter = presenter

    override fun setPresenter(presenter: IdCardPresenter) {
        this.presenter = presenter
    }

    /**
     * The request codes let onActivityResult tell which startActivityForResult call is returning.
     * TAG labels the logged extras.
     */
    companion object {

        const val REQ_FRONT = 201
        const val REQ_BACK = 202
        const val REQ_RESULT = 203
        const val TAG = "ScannedIdCardActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_card_scand_ocr)
        setActionBarTitle("身份验证扫描")
        setActionBarPanel()
        initView()

        // This runs last in onCreate. Any presenter call made earlier, including from initView,
        // would hit an uninitialized lateinit property.
        IdCardOcrPresenterImpl(this)
    }

    /**
     * Item 0 on the left closes the screen. Item 0 on the right, labelled save, calls
     * presenter.reset().
     */
    fun setActionBarPanel() {
        val leftPanel = ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT)
        val rightPanel = ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT)

        leftPanel.apply {
            addItem(resources.getDrawable(R.mipmap.icon_back), "返回")
            setItemVisible(0, true)
        }

        rightPanel.apply {
            addItem(null, "保存")
            setItemVisible(0, true)
        }

        setActionBarPanel(leftPanel, rightPanel, object : ActionBarPanel.Panel.OnPanelItemClickListener {
            override fun onPanelItemClick(pos: ActionBarPanel.PanelType?, panel: ActionBarPanel.Panel, view: View, index: Int) {
                // A null panel type falls through to else and is ignored.
                when (pos) {
                    ActionBarPanel.PanelType.LEFT -> {
                        finish()
                    }
                    ActionBarPanel.PanelType.RIGHT -> {
                        presenter.reset()
                    }
                    else -> {
                    }
                }
            }

        })
    }

    /**
     * id_front and id_back are two views with the same inner imageView and textView ids. Lookups
     * therefore go through each parent first. Only the back slot's caption is changed here.
     */
    fun initView() {
        val view_back = findViewById<View>(R.id.id_back)!!
        val tv_back = view_back.findViewById<TextView>(R.id.textView)!!
        tv_back.text = "点击上传身份证反面"

        val view_front = findViewById<View>(R.id.id_front)!!
        view_front.findViewById<ImageView>(R.id.imageView)!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // setPackage limits resolution of this action to components of this app.
                        val intent = Intent("com.dallelix.insurance.imageselect.all")
                        intent.setPackage(packageName)
                        startActivityForResult(intent, REQ_FRONT)
                    }
                })

        val view_back_btn = findViewById<View>(R.id.id_back)!!
        view_back_btn.findViewById<ImageView>(R.id.imageView)!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent = Intent("com.dallelix.insurance.imageselect.all")
                        intent.setPackage(packageName)
                        startActivityForResult(intent, REQ_BACK)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result with no Intent leaves the screen unchanged.
        if (resultCode != Activity.RESULT_OK || data==null ) {
            return
        }
        // Only the first path in the "file" list is used. If the list is null or empty, the front
        // and back branches throw.
        val selectedList = data!!.getStringArrayListExtra("file")
        val set = data!!.extras!!.keySet()

        // Writes every returned extra and its value to the log.
        for (key in set) {
            Log.i(TAG, key + " \t" + data!!.extras!!.get(key))
        }
        when (requestCode) {
            REQ_FRONT -> {
                // The path of the front photo is passed to presenter.onOcrError.
                presenter.onOcrError(selectedList!![0])
            }
            REQ_BACK -> {
                // The path of the back photo is passed to presenter.onPhoneChanged.
                presenter.onPhoneChanged(selectedList!![0])
            }
            REQ_RESULT -> {
                // The result screen returns its entry under "data". If that extra is missing, the
                // cast throws.
                val ocrData = data.getSerializableExtra("data") as OCRIdCardEntry
                val intent = Intent()
                intent.putExtra("data",
                        presenter.parseIdCard(ocrData) as Serializable)
                // Returns the parsed entry under "data" and closes this screen, so the caller
                // receives it.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }

    override fun showDialog(isShow: Boolean) {
        showProgressDialog(isShow)
    }

    override fun showMessage(message: String) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
    }


    override fun setFrontBitmap(bitmap: Bitmap) {
        val view = findViewById<View>(R.id.id_front)!!
         view.findViewById<ImageView>(R.id.imageView)!!
                 .setImageBitmap(bitmap)
    }

    override fun setBackBitmap(bitmap: Bitmap) {
        val view = findViewById<View>(R.id.id_back)!!
        view.findViewById<ImageView>(R.id.imageView)!!
                .setImageBitmap(bitmap)
    }

    /**
     * The presenter calls this with the OCR result. The edited entry comes back through the
     * REQ_RESULT branch.
     */
    override fun setOcrEntey(ocrIdCardEntry: OCRIdCardEntry) {
        val intent = Intent(this, ScannedIdCardResultActivity::class.java)
        intent.putExtra("ocr_data", ocrIdCardEntry)
        startActivityForResult(intent, REQ_RESULT)
    }

    /**
     * Both sizes come from the id_front image. They read 0 until layout has run; a laid-out
     * 600×380 view gives Pair(600, 380).
     */
    override fun getBound(): Pair<Int, Int> {
        val view = findViewById<View>(R.id.id_front)!!
        val imageWidth =
                view.findViewById<ImageView>(R.id.imageView)!! .width
         val view1 = findViewById<View>(R.id.id_front)!!
        val imageHeight =
                view1.findViewById<ImageView>(R.id.imageView)!! .height
        return Pair(imageWidth!!, imageHeight!!)
    }

}
