/*
 * Shows a centered, full-width dialog for naming a material. It has an edit field prefilled from
 * setMaterialName, plus OK and cancel buttons that report to an OnNameMaterialClickListener and
 * then dismiss. The root view is inflated once and kept across shows, so views and clicks are
 * bound only on first creation. The prefill is reapplied each time the view is created. OK refuses
 * a blank name with a toast and keeps the dialog open. The entered text is available through
 * getMaterialName, and outside touches do not close the dialog.
 */
package com.galnetra.magic.liveModule.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galnetra.magic.liveModule.R
import com.galnetra.magic.liveModule.widgets.ClearEditText

/**
 * @Description 给素材命名弹框
 */
class NameMaterialDialog : DialogFragment(), View.OnClickListener {
    /**
     * Tag used by show(manager), so every show registers the fragment under the same name.
     */
    private val DIALOG_TAG = "compose"
    private var mRoot: View? = null
    private var et_nameMaterial: ClearEditText? = null
    private var mListener: OnNameMaterialClickListener? = null
    private var mMaterialName: String? = null

    private fun findViews() {
        et_nameMaterial = mRoot?.findViewById<ClearEditText>(R.id.et_name_material)
    }

    private fun setListener() {
        mRoot?.let { root ->
            root.findViewById<View>(R.id.tv_ok)?.setOnClickListener(this)
            root.findViewById<View>(R.id.tv_cancel)?.setOnClickListener(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window animation is set here because the dialog's window exists by this point.
        dialog?.window?.let { window ->
            window.attributes.windowAnimations = android.R.style.Animation_Dialog
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                // The text is trimmed first, so whitespace-only input such as "  " counts as empty
                // and triggers the toast.
                var name = et_nameMaterial?.text?.trim()?.toString()
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(activity?.applicationContext, R.string.live_module_name_material_hint, Toast.LENGTH_SHORT).show()

                } else {
                    if (mListener != null) {
                        mListener?.onOkClick();
                    }
                    dismiss()
                }
            }

            R.id.tv_cancel -> {
                if (mListener != null) {
                    mListener?.onCancelClick();
                }
                dismiss()
            }
        }

    }

    private fun startRockAnimation() {
        val ta = TranslateAnimation(-20f, 20f, 0f, 0f)
        ta.duration = 100
        // 重复的次数
        ta.repeatCount = 4
        et_nameMaterial?.startAnimation(ta)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation, view lookup and click binding happen only once, because mRoot survives
        // between shows.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.dialog_name_material_layout, container)
            findViews()
            setListener()
        }
        // Shown again: the kept root still sits in the previous dialog's window.
        (mRoot?.parent as? ViewGroup)?.removeView(mRoot)
        // Prefills the stored name with the cursor at its end. An empty stored name leaves the
        // field's current text untouched.
        if (!TextUtils.isEmpty(mMaterialName)) {
            et_nameMaterial?.setText(mMaterialName)
            et_nameMaterial?.setSelection(mMaterialName!!.length)

        }
        return mRoot
    }

    override fun onResume() {
        super.onResume()
        val dm = DisplayMetrics()
        dialog?.run {
            window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER)
            window?.setBackgroundDrawable(null)
        }
        // The screen width comes from the activity's display metrics and is copied into the window
        // width so the dialog spans the screen.
        activity?.window?.windowManager?.defaultDisplay?.getMetrics(dm)
        var p: WindowManager.LayoutParams? = dialog?.window?.attributes
        if (p != null) {
            p.width = dm.widthPixels
        }
        // The attributes are assigned back to the window so the width change takes effect.
        dialog?.window?.attributes = p

    }

    fun getMaterialName(): String? {
        // Reads the live field text, so the result reflects the user's edits rather than the value
        // given to setMaterialName.
        var materialName = et_nameMaterial?.text?.toString()
        return materialName.toString()
    }


    fun setMaterialName(materialName: String) {
        // Only stores the name. The field picks it up at the next onCreateView, so a call while
        // the dialog is shown does not change the visible text.
        if (!TextUtils.equals(mMaterialName, materialName))
            mMaterialName = materialName
    }

    fun show(manager: FragmentManager) {
        show(manager, DIALOG_TAG)
    }

    interface OnNameMaterialClickListener {
        fun onOkClick()
        fun onCancelClick()
    }

    fun setOnNameMaterialListener(listener: OnNameMaterialClickListener) {
        mListener = listener
    }
}
