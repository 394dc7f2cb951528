/*
 * Turns a CompoundButton into a press-and-hold control: touch events drive its pressed state and
 * label and are reported to an OnButtonOptChangedListener. A down event starts recording. Each
 * move reports either showCancel or resumeRecording, depending on where the finger is. An up event
 * cancels or stops using the same position test, and a system cancel always reports
 * onRecordingCancel. That test, calculateIsCancel, checks raw screen coordinates against a fixed
 * square at the screen centre, not against the button's own bounds.
 */
package com.dorronor.shbstaff.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.dorronor.shbstaff.R;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

public class MySpeakButton extends CompoundButton {

    private static final String TAG = "MySpeakButton";
    private Context mContext;
    /**
     * Public and also settable through the setter; when it is null, the label and pressed state
     * still change but nothing is reported.
     */
    public OnButtonOptChangedListener onButtonOptChangedListener;

    public MySpeakButton(Context context) {
        super(context);
        init(context, null);
    }

    public MySpeakButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MySpeakButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MySpeakButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true whatever super reports keeps this view as the target for the rest of the
        // gesture, so move and up events keep arriving.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: 按下");
                onStatusPressed(true);

                if (onButtonOptChangedListener != null) {
                    onButtonOptChangedListener.onRecording();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: 抬起");
                // Raw coordinates are used because the cancel area is placed relative to the whole
                // screen, not to this view.
                float upY = event.getRawY();
                boolean isCancel = calculateIsCancel(event.getRawX(), upY);
                onStatusPressed(false);
                if (isCancel) {
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.onRecordingCancel();
                    }
                } else {
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.onStopRec();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: 移动");
                float moveY = event.getRawY();
                boolean moveCancel = calculateIsCancel(event.getRawX(), moveY);
                // Pressed state is set again and a callback fires on every move event, not only
                // when the finger crosses the area's edge, so listeners get repeated calls.
                onStatusPressed(true);
                if (moveCancel) {

                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.showCancel();
                        this.setText(mContext.getString(R.string.松开结束));
                    }
                } else {
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.resumeRecording();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onStatusPressed(false);
                Log.d(TAG, "onTouchEvent: 取消");
                if (onButtonOptChangedListener != null) {
                    onButtonOptChangedListener.onRecordingCancel();
                }
                break;
        }
        // The event still goes through CompoundButton's own handling after the callbacks above.
        return super.onTouchEvent(event);
    }

    private boolean calculateIsCancel(float rawX, float rawY) {
        int mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        // The 60dp values are half-extents: the rectangle spans twice each, centred on the screen.
        int mRecWidth = DensityUtil.dp2px(mContext, 60);
        int mRecHeight = DensityUtil.dp2px(mContext, 60);

        int mCenterScreenX = mScreenWidth / 2;
        int mCenterScreenY = mScreenHeight / 2;
        Log.d(TAG, "calculateIsCancel: " + rawX + " - " + rawY);

        // Example: on a 1080 x 1920 screen where 60dp is 180 pixels, the centre is (540, 960) and
        // the rectangle runs from (360, 780) to (720, 1140). A touch at (600, 1000) is inside and
        // counts as cancel; one at (600, 1500) is not.
        RectF rect = new RectF(mCenterScreenX - mRecWidth, mCenterScreenY - mRecHeight, mCenterScreenX + mRecWidth, mCenterScreenY + mRecHeight);
        Log.d(TAG, "calculateIsCancel: " + rect);
        return rect.contains(rawX, rawY);
    }

    /**
     * Keeps pressed state and label in step: pressed shows R.string.松开结束 and released shows
     * R.string.按住说话.
     */
    private void onStatusPressed(boolean pressed) {
        setPressed(pressed);
        if (pressed) {
            this.setText(mContext.getString(R.string.松开结束));
        } else {
            this.setText(mContext.getString(R.string.按住说话));
        }
    }

    public interface OnButtonOptChangedListener {
        /**
         * 录制中
         */
        void onRecording();

        /**
         * 恢复录制
         */
        void resumeRecording();

        /**
         * 取消
         */
        void onRecordingCancel();

        /**
         * 显示取消的动画，并显示提示
         */
        void showCancel();

        /**
         * 提交录制
         */
        void onStopRec();
    }

    public void setOnButtonOptChangedListener(OnButtonOptChangedListener listener) {
        this.onButtonOptChangedListener = listener;
    }
}
