package com.zenvira.gesture;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

public class EventObject {
	//手指数量
	public int pointerCount = 1;
	//当前的第几个手指按下
	public int currentPoint;
	//最近上报的x，y
	public float x;
	public float y;
	//事件发生的时间
	public long eventTime ;
	//第一个手指按下的时间
	public long downTime;
	//对应事件的状态
	public int action;
	//标志着有减少自带的一个手指
	public boolean isDelOne = true;
	
    /**
     * Shared by every EventObject; the three arrays are always replaced together, so their lengths
     * match.
     */
    public static MotionEvent.PointerCoords[] gSharedTempPointerCoords;
    public static MotionEvent.PointerProperties[] gSharedTempPointerProperties;
    private static int[] gSharedTempPointerIndexMap;
	
	public EventObject(){
		ensureSharedTempPointerCapacity(1);
	}
	
	public void clear(){
		//毫秒值
		downTime = 0;
	    eventTime = 0;
		action = 0;
		pointerCount = 1;
	}
    /**
     * Grows from 8, doubling until it fits: a desired 20 gives 8, 16, 32. Growing replaces the
     * arrays; the coordinates and pressures stored so far are kept.
     */
    public static final void ensureSharedTempPointerCapacity(int desiredCapacity) {
        if (gSharedTempPointerCoords == null ||
            	gSharedTempPointerCoords.length < desiredCapacity) {
            int capacity = gSharedTempPointerCoords != null ?
            		gSharedTempPointerCoords.length : 8;
            while (capacity < desiredCapacity) {
                capacity *= 2;
            }
            MotionEvent.PointerCoords[] oldCoords = gSharedTempPointerCoords;
            gSharedTempPointerCoords = 
            		createArrayCoords(capacity);
            if (oldCoords != null) {
                System.arraycopy(oldCoords, 0, gSharedTempPointerCoords, 0, oldCoords.length);
            }
            gSharedTempPointerProperties = 
            		createArrayProperties(capacity);

            gSharedTempPointerIndexMap = new int[capacity];
        }
    }
    @SuppressLint("NewApi")
	public static  MotionEvent.PointerCoords[] createArrayCoords(int size){
		// Every slot is filled, so callers can set fields on any index below size.
		MotionEvent.PointerCoords array[] = new MotionEvent.PointerCoords[size];
		for(int index = 0; index < size; index++){
			array[index] = new MotionEvent.PointerCoords();
		}
		return array;
    }
    @SuppressLint("NewApi")
	public static MotionEvent.PointerProperties[]  createArrayProperties(int size){
		MotionEvent.PointerProperties array[] = new MotionEvent.PointerProperties[size];
		for(int index = 0; index <size; index++){
			array[index] = new MotionEvent.PointerProperties();
			// Each pointer keeps its own id, its index in the arrays.
			array[index].id = index;
		}
		return array;
    }
}
