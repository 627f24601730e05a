/*
 * Keeps one floating overlay shortcut, a circular contact avatar at the screen's end edge, in step
 * with requested states. show, hide and onStopCallManager only push a state into a
 * BehaviorSubject. The subscription made in init routes each distinct state to updateState, which
 * adds, removes or tears down the view through the WindowManager. init must succeed first, which
 * needs the Destroyed state and overlay permission, and it may run again after a destroy.
 */
package com.dortevik.mobile.v2.call

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageView

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.Drawables
import com.dortevik.mobile.v2.call.CallScreenShortcutControllerImpl.CallScreenShortcutState.Destroyed
import com.dortevik.mobile.v2.call.CallScreenShortcutControllerImpl.CallScreenShortcutState.Hidden
import com.dortevik.mobile.v2.call.CallScreenShortcutControllerImpl.CallScreenShortcutState.Shown
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.abs

/**
 * Call screen shortcut
 *
 * ATTENTION!!!
 * DO NOT forget call method onStopCallManager() for release WindowManager and corresponding views
 */
@Singleton
class CallScreenShortcutControllerImpl @Inject constructor() : CallScreenShortcutController {

    override fun init(ctx: Context) {
        val applicationCtx = ctx.applicationContext
        drawables = Drawables(applicationCtx)
        // The guard makes a second init while Hidden or Shown a no-op. Without overlay permission
        // the state stays Destroyed, so later show requests find no view.
        if (shortcutState != Destroyed || !Settings.canDrawOverlays(ctx)) return

        val layoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with no parent because the WindowManager, not a view hierarchy, hosts it.
        mFloatingView = layoutInflater.inflate(R.layout.floating_widget, null)

        // A fresh container is needed because destroy disposed the previous one, and a disposed
        // CompositeDisposable immediately disposes anything added to it.
        disposables = CompositeDisposable()
        // A Destroyed left by the last onStopCallManager would be replayed and destroy the new view.
        if (mCallScreenShortcutStateObservable.value == Destroyed) mCallScreenShortcutStateObservable.onNext(Hidden)
        disposables.add(mCallScreenShortcutStateObservable.distinctUntilChanged().subscribeOn(AndroidSchedulers.mainThread()).subscribe(::updateState))

        shortcutClickListener = {
            ServiceManager.getInstance().getManager("call") as ICallManager
        }

        mWindowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        shortcutState = Hidden
    }

    override fun updateAvatarUri(lookUpKey: String) {
        if(shortcutState != Destroyed) {
            val collapsed_iv = mFloatingView?.findViewById<ImageView>(R.id.collapsed_iv)
            // An empty key gives a null Uri, for which Picasso makes no request and shows only the
            // placeholder.
            val contactPhotoUri = if (lookUpKey.isNotEmpty()) {
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookUpKey)
            } else {
                null
            }

            Picasso.get().load(contactPhotoUri)
                    .placeholder(drawables.roundOutImage(R.drawable.ic_no_image) as Drawable)
                    .transform(CircleTransform())
                    .into(collapsed_iv)
        }
    }

    private fun updateState(state: CallScreenShortcutState){
        // Compares against the applied state rather than the last request, so a Hidden arriving
        // while nothing is shown never reaches removeView.
        if(shortcutState != state) {
            when (state) {
                is CallScreenShortcutState.Shown -> showShortcut()
                is CallScreenShortcutState.Hidden -> hideShortcut()
                is CallScreenShortcutState.Destroyed -> destroy()
            }
        }
    }

    private fun showShortcut(){
        if(mFloatingView != null && mWindowManager != null){
            val params = getWindowManagerLayoutParams()

            //Drag the shortcut around, a short tap counts as a click.
            mFloatingView!!.requireViewById<ImageView>(R.id.collapsed_iv).setOnTouchListener(object : View.OnTouchListener {
                // Anchor of the current gesture, captured on ACTION_DOWN and read by later MOVE
                // and UP events.
                private var initialX: Int = 0
                private var initialY: Int = 0
                private var initialTouchX: Float = 0.toFloat()
                private var initialTouchY: Float = 0.toFloat()

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            //remember the initial position.
                            initialX = params.x
                            initialY = params.y

                            //get the touch location
                            initialTouchX = event.rawX
                            initialTouchY = event.rawY
                            return true
                        }
                        MotionEvent.ACTION_UP -> {
                            // A tap needs under CLICK_OR_DRAG_THRESHOLD pixels of movement on both
                            // axes: moving 3 and 4 pixels clicks, while moving 7 and 0 does not.
                            if(abs(event.rawX - initialTouchX) < CLICK_OR_DRAG_THRESHOLD && abs(event.rawY - initialTouchY) < CLICK_OR_DRAG_THRESHOLD) {
                                shortcutClickListener.invoke()
                            }
                            return false
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // x is subtracted because END gravity measures x from the end edge.
                            // Starting at -15 and dragging 40 pixels right on a left-to-right
                            // screen gives -15 - 40 = -55.
                            xPosition = initialX - (event.rawX - initialTouchX).toInt()
                            yPosition = initialY + (event.rawY - initialTouchY).toInt()
                            // Writing into the shared params both moves the window and keeps the
                            // offset for the next ACTION_DOWN.
                            params.x = xPosition
                            params.y = yPosition
                            mWindowManager?.updateViewLayout(mFloatingView, params)
                            return true
                        }
                    }
                    return false
                }
            })
            mWindowManager?.addView(mFloatingView, params)
            // Set only after addView, so a Shown arriving before init leaves the state untouched.
            shortcutState = Shown
        }
    }

    override fun show(){
        // Only queues the request; repeated identical calls are dropped by distinctUntilChanged.
        mCallScreenShortcutStateObservable.onNext(Shown)
    }

    override fun hide(){
        mCallScreenShortcutStateObservable.onNext(Hidden)
    }

    override fun onStopCallManager(){
        // Required to remove the overlay and end the subscription; the Destroyed value stays in
        // the subject until init resets it.
        mCallScreenShortcutStateObservable.onNext(Destroyed)
    }

    private fun hideShortcut(){
        if(mFloatingView != null && mWindowManager != null){
            // Reached only from Shown, since same states are filtered and destroy ends the
            // subscription.
            mWindowManager?.removeView(mFloatingView)
            shortcutState = Hidden
        }
    }

    private fun destroy(){
        if(mFloatingView != null && mWindowManager != null){
            // Removing only when Shown avoids removeView on a view that is not attached.
            if(shortcutState == Shown) {
                mWindowManager?.removeView(mFloatingView)
            }
            shortcutState = Destroyed
            // Nulling both makes later requests no-ops until init inflates a new view.
            mFloatingView = null
            mWindowManager = null
            // Ends the state subscription; xPosition and yPosition survive for the next init.
            disposables.dispose()
        }
    }

    private fun getWindowManagerLayoutParams(): WindowManager.LayoutParams{
        // This overlay type needs the permission init checks. The not focusable and not touch
        // modal flags let keys and outside touches reach the windows behind.
        val layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

        //Overlay window parameters.
        val params = WindowManager.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT, layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT)

        //Specify the view position
        params.gravity = Gravity.CENTER_VERTICAL or Gravity.END //Initially view will be added at the vertical center of the end edge
        // Reuses the last dragged offsets, so a reshown shortcut returns where it was left.
        params.x = xPosition
        params.y = yPosition
        return params
    }

    private var mFloatingView: View? = null
    private var mWindowManager: WindowManager? = null
    /**
     * Replays its latest value to each new subscriber, which is why init resets a leftover
     * Destroyed.
     */
    private val mCallScreenShortcutStateObservable = BehaviorSubject.create<CallScreenShortcutState>()
    private var disposables = CompositeDisposable()
    private lateinit var drawables: Drawables

    internal var xPosition = INITIAL_X_POSITION
    internal var yPosition = INITIAL_Y_POSITION
    private lateinit var shortcutClickListener: () -> Unit
    /**
     * Starts Destroyed so the first init passes its guard.
     */
    private var shortcutState: CallScreenShortcutState = Destroyed

    sealed class CallScreenShortcutState {
        object Shown : CallScreenShortcutState()
        object Hidden : CallScreenShortcutState()
        object Destroyed : CallScreenShortcutState()
    }

    companion object {
        private const val INITIAL_X_POSITION = -15
        private const val INITIAL_Y_POSITION = 0

        /**
         * Pixel tolerance on raw screen coordinates separating a tap from a drag.
         */
        private const val CLICK_OR_DRAG_THRESHOLD: Int = 6
    }
}
