/*
 * Turns raw touch events into gesture results: straight swipes up, down, left or right with a
 * finger count, two-finger zoom, continuous slides reported in steps, virtual-key taps, and
 * hand-drawn shapes matched against a gesture library file. Events come either from a GestureJni
 * source or from a View's touch listener, and both paths feed onTouchDo, which runs a fixed chain
 * of steps over shared state. That state holds the per-finger start and end points, the highest
 * finger count seen, the locked gesture type and the last point of a continuous slide. It is reset
 * only when the last finger lifts, so one gesture spans from first touch to final release, and
 * continuous slides fire only for finger counts and axes that LineGestureOnOff switches allow.
 */
package com.zenvira.gesture;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 说明：全局手势监听
 * 实现：监听OnTouch事件，分析判断处理返回结果
 */
public class GlobalTouchHandle {


    private final static String tag = "GlobalTouchHandle";

    // 上下左右缩放手势，允许开关
    public final static int UP = 1;
    public final static int DOWN = 2;
    public final static int LEFT = 3;
    public final static int RIGHT = 4;
    /**
     * ZOOM is also stored in lineGuestType to lock a move sequence as a pinch, so no continuous
     * slide is reported for it.
     */
    public final static int ZOOM = 5;
    // 快捷方向滑动手势,允许开关
    public final static int HORIZONTAL = 10;
    public final static int VERTICAL = 11;
    /**
     * ALLAROUND in a switch matches either axis in isCanDoLineGestureOnOffs.
     */
    public final static int ALLAROUND = 12;

    // 线性移动手势，距离
    public final static int LINE_GESTURE_DISTANCE = 100;
    // 线性移动缩放手势，距离
    public final static int LINE_GESTURE_ZOOM_DISTANCE = 200;
    // 连续处理距离
    public final static int LINE_GESTURE_MOVE_DISTANCE = 30;

    // 手势允许开关
    static class LineGestureOnOff {
        /**
         * index is compared with the highest finger count of the current gesture, and orientation
         * with HORIZONTAL, VERTICAL or ALLAROUND. No equals or hashCode is defined, so the HashSet
         * compares by identity and delLineGestureOnOffs needs the same instance that was added.
         */
        public int index, orientation;

        public LineGestureOnOff(int index, int orientation) {
            this.index = index;
            this.orientation = orientation;
        }
    }

    // 开启或关闭全局手势监听
    public boolean setONOFF(boolean onOff) {
        // Only the context-only constructor creates mGestureJni, so a handle built on a View
        // returns false here and cannot start or stop global listening.
        if (mGestureJni == null) {
            return false;
        }
        if (onOff) {
            mGestureJni.StartListnerGesture();
        } else {
            mGestureJni.destory();
        }
        return true;
    }

    // 添加连续手势开关
    public void addLineGestureOnOffs(LineGestureOnOff mLineGestureOnOff) {
        mLineGestureOnOffs.add(mLineGestureOnOff);
    }

    // 删除连续手势开关
    public void delLineGestureOnOffs(LineGestureOnOff mLineGestureOnOff) {
        mLineGestureOnOffs.remove(mLineGestureOnOff);
    }

    // 删除所有连续手势开关
    public void delAllLineGestureOnOffs() {
        mLineGestureOnOffs.clear();
    }

    Context context;
    GestureJni mGestureJni;
    /**
     * A zero x marks a slot as not yet captured: filterStartPoint fills only such slots and
     * clearPoints sets them back to zero. Five slots cap tracking at five fingers.
     */
    Point[] startPoints = new Point[5];
    Point[] endPoints = new Point[5];
    /**
     * Highest pointer count seen since the gesture began. It never drops while fingers lift, so
     * the release result reports the full finger count.
     */
    int resultPointNum;
    /**
     * Per-finger displacement scratch arrays, written by gestureJusgeForLine and isZoom, where
     * index 0 is finger 0.
     */
    int[] addSizeX = new int[5];
    int[] addSizeY = new int[5];
    /**
     * Holds -1 until a move is classified, then a direction constant or ZOOM until release.
     */
    int lineGuestType = -1;
    /**
     * Last pointer-0 position at which a continuous step was reported; a zero coordinate means it
     * is not seeded yet.
     */
    Point lineMoveLastPoint;
    HashSet<LineGestureOnOff> mLineGestureOnOffs;

    // 影响GlobalTouchHandle的监听
    GestureJni.OnTouchListener mOtherOnTouchListener;
    // 返回默认手势的监听
    DefultGestureResultListener mDefultGestureResultListener;
    // 处理虚拟按键的监听
    OnxyVirtualKeyTouchListener mOnxyVirtualKeyTouchListener;
    // 用户自己画的手势返回结果
    OnDrawGestureListener mOnDrawGestureListener;
    // 针对OnDrawGestureListener的手绘处理
    DrawGesture mDrawGesture;
    // 手势手势库文件
    private GestureLibrary library;
    private String mDrawGesturePath;   //获取手势文件路径
    private View mview;

    // 删除自定义手势文件
    public boolean clearDrawGestureFile() {
        // With no path set there is nothing to delete, so true is returned; otherwise the result
        // of File.delete is passed through.
        if (mDrawGesturePath != null) {
            File file = new File(mDrawGesturePath);
            return file.delete();
        }
        return true;
    }

    // 默认的应用处理的监听
    static interface DefultGestureResultListener {
        // 移动时处理的手势，比如过记录鼠标继续移动，增加减少白点
        public void lineGuestContinueDo(int resultPointNum, boolean isAdd, boolean isHorizontal);

        // 最后一手势
        public void lineGuestUpDo(int resultPointNum, int udlr);

    }

    // 虚拟按键的实现点击监听
    static interface OnxyVirtualKeyTouchListener {
        /**
         * action is the raw MotionEvent action, either ACTION_DOWN or ACTION_UP, and x and y are
         * the first pointer's coordinates truncated to int.
         */
        public void xyVirtualKeyTouch(int action, int x, int y);
    }

    public GlobalTouchHandle(Context context) {
        this.context = context;
        mGestureJni = new GestureJni(context);
        init();
        // The listener is attached after init, so the points and the switch set exist before the
        // first event arrives.
        mGestureJni.setOnTouchListener(mOnTouchListener);
    }

    // 使用View的触摸事件初始化
    public GlobalTouchHandle(Context context, View view) {
        // mGestureJni stays null on this path, so setONOFF returns false and
        // setOnTouchAndroidCodeListener does nothing.
        mview = view;
        this.context = context;
        init();
        mview.setOnTouchListener(mViewOnTouchListener);
    }

    private void init() {
        // createPoints must run before any event, because every later step writes into the
        // preallocated Point and PointD objects.
        createPoints();
        mLineGestureOnOffs = new HashSet<LineGestureOnOff>();
        initGestureLibrary();
    }

    // 初始化手绘界面
    private void initGestureLibrary() {
        mDrawGesture = new DrawGesture(context);
        // Registered once; it reads the listener and library that setOnDrawGestureListener sets.
        mDrawGesture.addOnGesturePerformedListener(new GesturePerformedListener());
    }

    private void createPoints() {
        for (int i = 0; i < startPoints.length; i++) {
            startPoints[i] = new Point();
            endPoints[i] = new Point();
        }
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointD();
        }
        lineMoveLastPoint = new Point();
    }

    /**
     * Resets per-gesture state after the last finger lifts; setting resultPointNum back to 0 and
     * lineGuestType back to -1 lets the next touch be classified from scratch.
     */
    private void clearPoints() {
        for (int i = 0; i < startPoints.length; i++) {
            startPoints[i].set(0, 0);
            endPoints[i].set(0, 0);
        }
        for (int i = 0; i < points.length; i++) {
            points[i].set(0, 0);
        }
        resultPointNum = 0;
        lineGuestType = -1;
        lineMoveLastPoint.set(0, 0);
    }

    // 设置需要使用onTouch事件的监听
    public void setOnTouchListener(GestureJni.OnTouchListener mOnTouchListener) {
        // The outside listener sees each event before gesture processing and can take it over by
        // returning true.
        mOtherOnTouchListener = mOnTouchListener;
    }

    // 设置默认的监听
    public void setDefultGestureResultListener(DefultGestureResultListener mDefultGestureResultListener) {
        this.mDefultGestureResultListener = mDefultGestureResultListener;
    }

    // 设置触摸按键码的监听
    public void setOnTouchAndroidCodeListener(GestureJni.OnTouchAndroidCodeListener mOnTouchAndroidCodeListener) {
        if (mGestureJni != null) {
            mGestureJni.setOnTouchAndroidCodeListener(mOnTouchAndroidCodeListener);
        }
    }

    // 设置虚拟按键的监听
    public void setOnxyVirtualKeyTouchListener(OnxyVirtualKeyTouchListener mOnxyVirtualKeyTouchListener) {
        this.mOnxyVirtualKeyTouchListener = mOnxyVirtualKeyTouchListener;
    }

    // 设置自定义手势监听
    public void setOnDrawGestureListener(OnDrawGestureListener mOnDrawGestureListener, String path) {
        // The path is stored before loading so that updataDrawGestureFile can read it. A null path
        // leaves the library unchanged and logs an error.
        this.mDrawGesturePath = path;
        this.mOnDrawGestureListener = mOnDrawGestureListener;
        updataDrawGestureFile();
    }

    // 如果用户手势更新，则调用此方法重新获取更新后的手势监听库文件
    public void updataDrawGestureFile() {
        if (mDrawGesturePath == null) {
            Log.e(tag, "未设置监听，不更新自定义绘制手势描述文件");
            return;
        }
        // Replaces the library with a fresh instance read from the file, and recognition uses
        // whichever instance is current.
        library = GestureLibraries.fromFile(mDrawGesturePath);
        library.load();
    }

    //自定义手势反应
    private final class GesturePerformedListener implements DrawGesture.OnGesturePerformedListener {
        @Override
        public void onGesturePerformed(DrawGesture overlay, Gesture gesture) {
            // Recognition runs only once both a listener and a library exist, so shapes drawn
            // before setOnDrawGestureListener are dropped.
            if (mOnDrawGestureListener != null && library != null && gesture != null) {
                mOnDrawGestureListener.OnDrawGestureResult(library.recognize(gesture));
            }
        }
    }

    // 自定义手绘手势监听接口
    static interface OnDrawGestureListener {
        public void OnDrawGestureResult(ArrayList<Prediction> predictions);
    }

    View.OnTouchListener mViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchDo(event);
        }
    };

    GestureJni.OnTouchListener mOnTouchListener = new GestureJni.OnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent event) {
            return onTouchDo(event);
        }
    };


    private boolean onTouchDo(MotionEvent event) {
        // When the outside listener consumes the event, only the virtual-key step still runs, and
        // start and end points are not updated for that event.
        if (mOtherOnTouchListener != null) {
            if (mOtherOnTouchListener.onTouch(event)) {
                virtualKeyJudge(event);
                return true;
            }
        }
        // Order matters here. Points must be captured before the move and release steps read them,
        // and the release step clears them, while the draw step uses only the event itself.
        filterStartPoint(event);
        judgePointFilterEndPoint(event);
        virtualKeyJudge(event);
        moveGestureJudge(event);
        upGestureJusge(event);
        drawGestureJudge(event);
        // Always returns true, which marks every event as consumed.
        return true;
    }

    private void drawGestureJudge(MotionEvent event) {
        // 自定义手势只允许单指操作
        if (event.getPointerCount() > 1) {
            return;
        }
        if (mOnDrawGestureListener != null) {
            mDrawGesture.onTouch(event);
        }
    }

    private void filterStartPoint(MotionEvent event) {

        int pointCount = event.getPointerCount();
        // Each finger slot is filled once, the first time it is seen with x still zero. A finger
        // that starts at x exactly 0 is treated as unset and may be overwritten on a later event.
        switch (pointCount) {
            case 1:
            case 3:
            case 4:
            case 5:
                for (int i = 0; i < pointCount; i++) {
                    if (startPoints[i].x == 0) {
                        startPoints[i].x = (int) event.getX(i);
                        startPoints[i].y = (int) event.getY(i);
                    }
                }
                break;

            case 2:
                // For two fingers, both start points are taken together while slot 1 is empty, so
                // finger 0's start is replaced by its position when the second finger lands.
                // Counts above five fall to default and record nothing.
                if (startPoints[pointCount - 1].x == 0) {
                    startPoints[0].x = (int) event.getX(0);
                    startPoints[0].y = (int) event.getY(0);
                    startPoints[1].x = (int) event.getX(1);
                    startPoints[1].y = (int) event.getY(1);
                }
                break;

            default:
                break;
        }

    }

    private void printPoint() {
        for (int i = 0; i < endPoints.length; i++) {
            Log.e(tag, "点" + i + " 的起始点 x:" + startPoints[i].x + " y:" + startPoints[i].y);
            Log.e(tag, "点" + i + " 的终止点 x:" + endPoints[i].x + " y:" + endPoints[i].y);
        }
    }

    private void judgePointFilterEndPoint(MotionEvent event) {
        // resultPointNum only grows during a gesture.
        if (resultPointNum < event.getPointerCount()) {
            resultPointNum = event.getPointerCount();
        }

        // End points move only while the current finger count equals the highest count, so once
        // any finger lifts, the positions stay frozen at the last full-count event. Example: three
        // fingers move, then two lift; later one-finger events leave all three end points as they
        // were.
        if (resultPointNum == event.getPointerCount()) {
            // Only the first five fingers have end points.
            for (int i = 0; i < event.getPointerCount() && i < endPoints.length; i++) {
                endPoints[i].x = (int) event.getX(i);
                endPoints[i].y = (int) event.getY(i);
            }
        }

    }

    private void virtualKeyJudge(MotionEvent event) {
        if (mOnxyVirtualKeyTouchListener == null) {
            return;
        }
        int action = event.getAction();
        // getAction is not masked, so extra fingers going down or up carry index bits and match
        // neither case. Only the first touch and the final release are forwarded.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                mOnxyVirtualKeyTouchListener.xyVirtualKeyTouch(action, (int) event.getX(), (int) event.getY());
                break;

            default:
                break;
        }
    }

    private boolean isCanDoLineGestureOnOffs(int orientation) {
        // Any entry for the current finger count that names the requested axis, or ALLAROUND,
        // allows the slide; an empty set allows nothing.
        for (LineGestureOnOff mLineGestureOnOff : mLineGestureOnOffs) {
            if (mLineGestureOnOff.index == resultPointNum) {
                if (mLineGestureOnOff.orientation == orientation) {
                    return true;
                } else if (mLineGestureOnOff.orientation == ALLAROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    // 移动手势判断
    private void moveGestureJudge(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return;
        }
        // Before a type is locked, finger 0 must have moved at least 100 pixels on x or y.
        // Example: a start of (100,100) and an end of (180,170) returns here, while an end of
        // (250,120) goes on.
        if (lineGuestType == -1) {
            if (Math.abs(endPoints[0].x - startPoints[0].x) < LINE_GESTURE_DISTANCE && Math.abs(endPoints[0].y - startPoints[0].y) < LINE_GESTURE_DISTANCE) {
                return;
            }
        }

        int xTemp = 0;
        int yTemp = 0;
        // Sums over all five slots, where unused slots hold zero start and end and so add nothing.
        for (int i = 0; i < endPoints.length; i++) {
            xTemp += endPoints[i].x - startPoints[i].x;
            yTemp += endPoints[i].y - startPoints[i].y;
        }


        if (lineGuestType != -1) {
            // A locked zoom ignores all further moves until release.
            if (lineGuestType == ZOOM) {
                return;
            }
            int HV = getVH(lineGuestType);
            lineGuestContinue(event, HV);
        } else {
            // Zoom is checked first with threshold 100; otherwise the direction of the summed
            // displacement is locked. Example: xTemp 150 and yTemp 20 give RIGHT, so later moves
            // call lineGuestContinue with HORIZONTAL.
            if (isZoom(LINE_GESTURE_DISTANCE)) {
                Log.e(tag, "为放大或缩小！！！！！！！！");
                lineGuestType = ZOOM;
                return;
            }
            lineGuestType = judgeOrientation(xTemp, yTemp);
        }
    }

    // 移动的连续手势结果处理
    private void lineGuestContinue(MotionEvent event, int orientation) {

        if (!isCanDoLineGestureOnOffs(orientation)) {
            return;
        }

        // The first allowed move, or a reference point with a zero coordinate, only seeds the
        // reference point and reports nothing.
        if (lineMoveLastPoint.x == 0 || lineMoveLastPoint.y == 0) {
            lineMoveLastPoint.set((int) event.getX(0), (int) event.getY(0));
            return;
        }
        boolean isAdd = false; // 是否增加
        boolean isHorizontal = false; // 是否水平移动
        int changeTemp = 0;
        if (orientation == HORIZONTAL) {
            changeTemp = (int) (event.getX(0) - lineMoveLastPoint.x);
        } else {
            changeTemp = (int) (event.getY(0) - lineMoveLastPoint.y);
        }
        // Movement of pointer 0 is measured on the locked axis from the last reported point, so
        // small steps build up until they pass 30. Example: with the last x at 200, x 225 reports
        // nothing, while x 235 gives a change of 35, moves the last x to 235 and reports isAdd
        // true.
        if (Math.abs(changeTemp) > LINE_GESTURE_MOVE_DISTANCE) {
            lineMoveLastPoint.set((int) event.getX(0), (int) event.getY(0));
            if (orientation == HORIZONTAL) {
                isHorizontal = true;
                if (changeTemp > 0) {
                    isAdd = true;
                }
            } else {
                // On the vertical axis, upward motion (a negative y change) counts as add; on the
                // horizontal axis, rightward motion does.
                if (changeTemp < 0) {
                    isAdd = true;
                }
            }
            // 处理器
            lineGuestContinueDo(event.getPointerCount(), isAdd, isHorizontal);
        }
    }

    // 移动的连续手势结果处理
    private void lineGuestContinueDo(int pointCount, boolean isAdd, boolean isHorizontal) {
        if (mDefultGestureResultListener != null) {
            mDefultGestureResultListener.lineGuestContinueDo(pointCount, isAdd, isHorizontal);
        }
    }

    // 松开手势判断
    private void upGestureJusge(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // ACTION_UP is the last finger leaving. The line result is judged before
                // clearPoints wipes the points it reads.
                if (event.getPointerCount() == 1) {
                    gestureJusgeForLine();
                    clearPoints();
                }
                break;

            default:
                break;
        }
    }

    // 直线式滑动手势判断
    private void gestureJusgeForLine() {
        int xTemp = 0;
        int yTemp = 0;
        for (int i = 0; i < endPoints.length; i++) {
            xTemp += endPoints[i].x - startPoints[i].x;
            yTemp += endPoints[i].y - startPoints[i].y;
            addSizeX[i] = endPoints[i].x - startPoints[i].x;
            addSizeY[i] = endPoints[i].y - startPoints[i].y;
        }
        // 先判断是否是双指张合
        if (resultPointNum == 2) {
            // For two fingers the zoom test uses threshold 200, and a release judged as zoom
            // reports no direction.
            if (isZoom(LINE_GESTURE_ZOOM_DISTANCE)) {
                return;
            }
        }
        int Orientation = judgeOrientation(xTemp, yTemp);

        // If a switch covers this finger count and axis, the slide was already reported step by
        // step during moves, so no final direction is sent.
        if (isCanDoLineGestureOnOffs(getVH(Orientation))) {
            return;
        }
        if (mDefultGestureResultListener != null) {
            // Finger 0 must have moved at least 50 pixels on x or y; smaller releases are logged
            // and dropped.
            if (Math.abs(addSizeX[0]) < 50 && Math.abs(addSizeY[0]) < 50) {
                Log.e(tag, "位移太小，不算做手势");
                return;
            }
            // Reports the highest finger count together with UP, DOWN, LEFT or RIGHT.
            mDefultGestureResultListener.lineGuestUpDo(resultPointNum, Orientation);
        }
    }

    // 判断方向（方向，上下左右）
    private int judgeOrientation(int xTemp, int yTemp) {
        int Orientation;
        boolean isHorizontal = false;
        // Ties go vertical, and a zero vertical sum gives UP. Example: xTemp -30 and yTemp 80 give
        // DOWN, since y grows downward on Android screens.
        if (Math.abs(xTemp) > Math.abs(yTemp)) {
            isHorizontal = true;
        }
        if (isHorizontal) {
            if (xTemp > 0) {
                Orientation = RIGHT;
            } else {
                Orientation = LEFT;
            }
        } else {
            if (yTemp > 0) {
                Orientation = DOWN;
            } else {
                Orientation = UP;
            }
        }
        return Orientation;
    }

    // 判断方向（水平，垂直）
    private int getVH(int udlr) {
        // Returns -1 for anything but the four directions, including ZOOM, and -1 matches no
        // switch.
        int result = -1;
        switch (udlr) {
            case UP:
            case DOWN:
                result = VERTICAL;
                break;

            case LEFT:
            case RIGHT:
                result = HORIZONTAL;
                break;

            default:
                break;
        }
        return result;
    }

    private boolean isZoom(int dec) {
        boolean result = false;
        // Only exactly two fingers can count as a zoom.
        if (resultPointNum != 2) {
            return result;
        }
        int xTemp = 0; // x 轴值总和
        int yTemp = 0; // y 轴值总和
        for (int i = 0; i < resultPointNum; i++) {
            xTemp += endPoints[i].x - startPoints[i].x;
            yTemp += endPoints[i].y - startPoints[i].y;
            addSizeX[i] = endPoints[i].x - startPoints[i].x;
            addSizeY[i] = endPoints[i].y - startPoints[i].y;
        }

        // 两指在x或y轴上移动方向相反才可能是缩放
        if (isGreateThanZero(addSizeX[0]) != isGreateThanZero(addSizeX[1])
                || isGreateThanZero(addSizeY[0]) != isGreateThanZero(addSizeY[1])) {

            // Reaching here means the fingers differ in sign on at least one axis.
            // isGreateThanZero maps zero to the same side as negative, so a finger that did not
            // move on an axis counts as moving the negative way.
            result = true;

            // x y同时反向移动为缩放，否则比较两轴位移差
            if (isGreateThanZero(addSizeX[0]) != isGreateThanZero(addSizeX[1])) {
                if (isGreateThanZero(addSizeY[0]) != isGreateThanZero(addSizeY[1])) {
                    result = true;
                } else {
                    // With opposite motion on x only, a gap above dec between the summed axis
                    // magnitudes rejects the zoom. Example: finger deltas (120,10) and (-110,5)
                    // give xTemp 10 and yTemp 15; the gap of 5 keeps it a zoom.
                    if (Math.abs(Math.abs(xTemp) - Math.abs(yTemp)) > dec) {
                        result = false;
                    }
                }
            } else {
                // Example: finger deltas (150,-5) and (140,3) differ only in y sign. xTemp is 290
                // and yTemp is -2, and 288 > 100 gives false, so this is a two-finger swipe to the
                // right.
                if (Math.abs(Math.abs(xTemp) - Math.abs(yTemp)) > dec) {
                    result = false;
                }
            }

            if (result) {
                Log.e(tag, "判定为放大缩小~~~~~~");
                return true;
            }
        }
        return result;
    }

    // 判断大于0
    private int isGreateThanZero(int num) {
        return num > 0 ? 1 : 0;
    }

    /**
     * Euclidean distance between two points, truncated toward zero.
     */
    private int computerPointDistance(Point point1, Point point2) {
        int tempX = point1.x - point2.x;
        int tempY = point1.y - point2.y;
        return (int) Math.sqrt((tempX * tempX + tempY * tempY));
    }

    ArrayList<PointD> PointDs = new ArrayList<PointD>();
    /**
     * Sliding window of the three latest samples for judgeRoundGesture, where an x of zero marks
     * an empty slot.
     */
    PointD[] points = new PointD[3];
    int countPoint;

    private boolean judgeRoundGesture(MotionEvent event) {
        // Only every third call samples a point; the other calls return at once.
        countPoint++;
        if (countPoint == 3) {
            countPoint = 0;
        } else {
            return false;
        }
        // Slots fill in order, then each new sample shifts the window left and drops the oldest
        // one.
        if (points[0].x == 0) {
            points[0].set(event.getX(), event.getY());
        } else if (points[1].x == 0) {
            points[1].set(event.getX(), event.getY());
        } else if (points[2].x == 0) {
            points[2].set(event.getX(), event.getY());
        } else if (points[2].x != 0) {
            points[0].copy(points[1]);
            points[1].copy(points[2]);
            points[2].set(event.getX(), event.getY());
        }

        GestureLibraries.fromRawResource(context, 0);

        return false;
    }

    /**
     * Double-precision point used for the samples and the circle maths; toPoint truncates both
     * coordinates.
     */
    static class PointD {
        public double x;
        public double y;


        public PointD(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public PointD() {

        }

        public void set(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public void copy(PointD mPointD) {
            this.x = mPointD.x;
            this.y = mPointD.y;
        }

        public Point toPoint() {
            return new Point((int) x, (int) y);
        }
    }

    private PointD count(PointD p1, PointD p2, PointD p3) {
        // Collinear points have no circumscribed circle, so null is returned.
        if (isOnLine(p1, p2, p3)) {
            return null;
        }
        // Each group of three values is the perpendicular-bisector equation A x + B y = C, for
        // p1–p2 and for p3–p2. The centre equidistant from all three points solves both equations,
        // found by Cramer's rule with determinant temp. Example: (0,0), (2,0) and (0,2) give the
        // centre (1,1).
        double tempA1 = p1.x - p2.x;
        double tempB1 = p1.y - p2.y;
        double tempC1 = (Math.pow(p1.x, 2) - Math.pow(p2.x, 2) + Math.pow(p1.y, 2) - Math.pow(p2.y, 2)) / 2.0;

        double tempA2 = p3.x - p2.x;
        double tempB2 = p3.y - p2.y;
        double tempC2 = (Math.pow(p3.x, 2) - Math.pow(p2.x, 2) + Math.pow(p3.y, 2) - Math.pow(p2.y, 2)) / 2.0;

        double temp = tempA1 * tempB2 - tempA2 * tempB1;
        double x, y;
        // A zero determinant falls back to p1 instead of dividing.
        if (temp == 0) {
            x = p1.x;
            y = p1.y;
        } else {
            x = (tempC1 * tempB2 - tempC2 * tempB1) / temp;
            y = (tempA1 * tempC2 - tempA2 * tempC1) / temp;
        }

        return new PointD(x, y);
    }

    private boolean isOnLine(PointD p1, PointD p2, PointD p3) {
        double x1 = p1.x;
        double x2 = p2.x;
        double x3 = p3.x;
        double y1 = p1.y;
        double y2 = p2.y;
        double y3 = p3.y;

        double i = x1 - x2;
        double j = x2 - x3;
        double h = y1 - y2;
        double n = y2 - y3;

        // Compares the slopes of p1–p2 and p2–p3 as double quotients. Example: (0,0), (1,2) and
        // (2,4) give 2 and 2, so the result is true.
        if (h / i == n / j) {
            return true;
        }

        return false;
    }

    // 判断是否为直角三角形，false 为直角
    private boolean isSally(PointD p1, PointD p2, PointD p3) {
        // Side lengths are truncated to int before the Pythagorean test, so only triangles whose
        // sides come out as whole numbers match exactly.
        int long1 = computerPointDistance(p1.toPoint(), p2.toPoint());
        int long2 = computerPointDistance(p2.toPoint(), p3.toPoint());
        int long3 = computerPointDistance(p1.toPoint(), p3.toPoint());

        // A right angle at p2 returns false. Example: (0,0), (3,0) and (3,4) give sides 3, 4 and
        // 5, and 9 + 16 = 25.
        if ((long1 * long1) + (long2 * long2) == (long3 * long3)) {
            return false;
        }
        // Otherwise the result is true only when p1–p3 is strictly the longest side.
        if (long3 > long1 && long3 > long2) {
            return true;
        }
        return false;
    }

}
