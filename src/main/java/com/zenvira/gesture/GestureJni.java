package com.zenvira.gesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * 触摸屏相关控制的java类（初步）
 */
public class GestureJni {
	
	private static final String tag = "GestureJni";
	OnTouchListener mOnTouchListener;
	OnTouchAndroidCodeListener mOnTouchAndroidCodeListener;
	EventObject mEventObject;
	private boolean isListnering;
	Context context;
	boolean isVertical;
	
	public interface OnTouchListener{
		/**
		 * 将组装好的触摸事件回调给外部
		 * @param event
		 * @return
		 */
		public boolean onTouch(MotionEvent event);
	}
	
	interface OnTouchAndroidCodeListener{
		/**
		 * 按键事件回调
		 * 
		 * @param type  0按下,1松开
		 * @param action 按键的code
		 */
		 void OnTouchAndroidCode(int type,int action);
	}
	
	public GestureJni(Context context){
		this.context = context;
		mEventObject = new EventObject();
	}
	
	public void setOnTouchListener(OnTouchListener mOnTouchListener) {
		this.mOnTouchListener = mOnTouchListener;
	}
	
	public void setOnTouchAndroidCodeListener(OnTouchAndroidCodeListener mOnTouchAndroidCodeListener) {
		this.mOnTouchAndroidCodeListener = mOnTouchAndroidCodeListener;
	}
	
	public void StartListnerGesture(){
		if(isListnering){
			Log.e(tag, "已后监听在后台");
			return;
		}
		// Set before the thread starts, so that a second call is refused; the thread clears it
		// again if the native listener throws.
		isListnering  = true;
		//开始监听
		Thread thread = new Thread(){
			public void run() {
				try{
					//开始监听
					StartListner();
				}catch(Exception e){
					Log.e(tag, "监听异常");
					isListnering = false;
				}
			};
		};
		thread.start();
	}
	
	public void destory(){
		Destory();
		isListnering = false;
	}
	
    static {
        System.loadLibrary("Gesture");
    }
	private native void StartListner();
	private native void Destory();
	
	
	
	public void Receive(String type, String code, String value,int dotype,int docode,int dovalue) {
		GestureMain( type,  code,  value, dotype, docode, dovalue);
	}  

    final String EVENT_ID = "ABS_MT_TRACKING_ID";  
    final String EVENT_CLICK_START = "ABS_MT_TOUCH_MAJOR";  
    final String EVENT_RANGE = "ABS_MT_PRESSURE";  
    final String EVENT_X = "ABS_MT_POSITION_X";  
    final String EVENT_Y = "ABS_MT_POSITION_Y";  
    final String EVENT_CLICK_END = "SYN_REPORT";  
    final String EVENT_TOUCH_END = "ABS_MT_TRACKING_ID";  
    final String EVENT_SLOT = "ABS_MT_SLOT";  



    final int CODE_EVENT_MSG_END = 0;  
    final int CODE_EVENT_RECORD = 57;   // 唯一标识  
    final int CODE_EVENT_X = 53;
    final int CODE_EVENT_Y = 54;
    final int CODE_PRESSURE = 58;  
    final int CODE_EVENT_POINT = 47;

    
    MotionEvent event;
    
    int testCount;
    private boolean isvalidTouch(String type,String code,String value,int dotype,int docode,int dovalue){
    	boolean valid = false;
    	switch(docode){
    	case CODE_PRESSURE:
    	case CODE_EVENT_POINT:
    	case CODE_EVENT_X:
    	case CODE_EVENT_RECORD:
    	case CODE_EVENT_Y:
    	case CODE_EVENT_MSG_END:
    		valid = true;
    		break;
    	}
    	if("EV_KEY".equals(type)){
    		valid = true;
    	}
    	return valid;
    }

    int tempValue = -1;
	@SuppressLint("NewApi")
	public void GestureMain(String type,String code,String value,int dotype,int docode,int dovalue) {
		
		//一组数据上报结束
        if(docode == CODE_EVENT_MSG_END){
        	// A SYN_REPORT closes the frame: the collected state is reported once, then the next
        	// frame defaults to ACTION_MOVE.
        	if(mOnTouchListener!=null){
        		// With no finger down yet, or none left, reset instead of reporting; clear puts
        		// pointerCount back to 1.
        		if(mEventObject.downTime == 0 || mEventObject.pointerCount == 0){
        			mEventObject.clear();
        			return;
        		}
        		mEventObject.eventTime = SystemClock.uptimeMillis();
        		// obtain reads the first pointerCount entries of both shared arrays, so
        		// pointerCount must not exceed their length.
        		mOnTouchListener.onTouch(MotionEvent.obtain(mEventObject.downTime, mEventObject.eventTime, mEventObject.action, 
        				mEventObject.pointerCount, mEventObject.gSharedTempPointerProperties, mEventObject.gSharedTempPointerCoords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        	}
        		// While isDelOne is still set, the preset count of one stands for no real finger;
        		// the first move frame removes it, but never below one.
        		if(mEventObject.action == MotionEvent.ACTION_MOVE && mEventObject.isDelOne){
        		mEventObject.isDelOne = false;
        		if(mEventObject.pointerCount > 1){
        			mEventObject.pointerCount --;
        		}
        	}
        	mEventObject.action = MotionEvent.ACTION_MOVE;
        }
        
        
        // A non-negative tracking id adds a finger and a negative one removes one. The first new
        // id uses up the preset count: from 1 with isDelOne set, id 0 keeps 1, then id 1 makes 2.
        if(docode == CODE_EVENT_RECORD){
	        Log.e(tag, "新消息,消息id = "+dovalue);
        	//新消息发过来
        	if(dovalue>= 0 ){
        		//这里有一定假设，第一个手指按下时的id是一定的，可能是0,或1,这里是通过记录第一个手指的值,然后看,根据是 否id是否被其删除
        		//这个有几个问题，第一个手指按下的时，第一个手指不一定是按下的，有可能是其它的
        		Log.e(tag, "isDelOne = "+mEventObject.isDelOne+" mEventObject.pointerCount = "+mEventObject.pointerCount);
        		if(mEventObject.isDelOne){
        			mEventObject.isDelOne =false;
        		}else{
        			mEventObject.pointerCount++;
        		}
        		
        		Log.e(tag, "value >= 0 mEventObject.pointerCount = "+mEventObject.pointerCount);
        		// The finger's slot, not its tracking id, indexes the shared arrays; ABS_MT_SLOT grew
        		// them to hold it.
        		//标记为按下
        		mEventObject.gSharedTempPointerCoords[mEventObject.currentPoint].pressure = 1;
        		Log.e(tag, "新消息,当前《按下》的点 = "+mEventObject.currentPoint);
        		
        		// Remembers the id of a lone finger; the down check below matches against it.
        		if(mEventObject.pointerCount == 1){
        			tempValue = dovalue;
        		}
        	}//id为负，说明有手指离开
        	else{
        		if(mEventObject.pointerCount > 0 ){
        			Log.e(tag, "value < 0 mEventObject.pointerCount = "+mEventObject.pointerCount);
        			//第一个手指默认是不动的，所以如果第一个手指被去掉了，那么刚开始的1就 不用加了
        			if(mEventObject.isDelOne){
        				//第一个手指的默认id没了 ，即id=0,或id=1被去掉了
        				mEventObject.pointerCount -- ;
        			}
        			// Setting isDelOne lets the next new id reuse this count instead of
        			// incrementing it.
        			mEventObject.isDelOne = true;
        		}
        	}
        }
        
        //当前点的手指
        if(docode ==CODE_EVENT_POINT){
        	// Code 47 selects the slot written by later X, Y and lift records; the shared arrays
        	// grow to hold it.
        	EventObject.ensureSharedTempPointerCapacity(dovalue + 1);
        	mEventObject.currentPoint = dovalue;
        }

        //X
        if(docode == CODE_EVENT_X  ){
        	mEventObject.x = dovalue;
        	//只有一个手指时，第0个位置也要赋值
        	if(mEventObject.pointerCount == 1){
        		mEventObject.gSharedTempPointerCoords[0].x = dovalue;
        	}
        	mEventObject.gSharedTempPointerCoords[mEventObject.currentPoint].x = dovalue;
        }
        //Y 
        if(docode == CODE_EVENT_Y ){
        	mEventObject.y = dovalue;
        	if(mEventObject.pointerCount == 1){
        		mEventObject.gSharedTempPointerCoords[0].y = dovalue;
        	}
        	mEventObject.gSharedTempPointerCoords[mEventObject.currentPoint].y = dovalue;
        }
        // Key records pass 0 for DOWN and 1 for UP, with docode as the key code.
        if("EV_KEY".equals(type)){
        	if("DOWN".equals(value)){
        		mEventObject.action = MotionEvent.ACTION_DOWN;
        		if(mOnTouchAndroidCodeListener!=null)
        			mOnTouchAndroidCodeListener.OnTouchAndroidCode(0,docode);
        	}else if("UP".equals(value)){
        		mEventObject.action= MotionEvent.ACTION_UP;
        		if(mOnTouchAndroidCodeListener!=null)
        			mOnTouchAndroidCodeListener.OnTouchAndroidCode(1,docode);
        	}
        }
        //第一个手指按下
        if(dotype == 3 && docode == CODE_EVENT_RECORD && (dovalue == 0 || tempValue == dovalue)){
        	mEventObject.action = MotionEvent.ACTION_DOWN;
        	mEventObject.downTime = SystemClock.uptimeMillis();
        }
        //手指离开
        if(dotype == 3 && docode == CODE_EVENT_RECORD && dovalue == -1){
        	// While other fingers stay down, only this slot's pointer goes up.
        	mEventObject.action = mEventObject.pointerCount > 1 ? MotionEvent.ACTION_POINTER_UP
        			| mEventObject.currentPoint << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_UP;
        	mEventObject.gSharedTempPointerCoords[mEventObject.currentPoint].pressure = 0;
        }
    }  


	@SuppressLint("NewApi")
	private void createMotionEvent(){
		
		MotionEvent.obtain(0, 0, 0, 0, null, null, 0, 0, 0, 0, 0, 0,0,0);
	}

	private boolean onTouchEvent(MotionEvent event){

		float x = event.getX();
		float y = event.getY();
		Log.e(tag, "触摸 x:"+x+" y:" +y);
		if(event.getPointerCount() >=2){
			Log.e(tag, "第一个点的 x："+event.getX(0)+" y:"+event.getY(0));
			Log.e(tag, "第二个点的 x："+event.getX(1)+" y:"+event.getY(1));
		} if(event.getPointerCount() >=3){
			Log.e(tag, "第三个点的 x："+event.getX(2)+" y:"+event.getY(2));
		}if(event.getPointerCount() >=4){
			Log.e(tag, "第四个点的 x："+event.getX(3)+" y:"+event.getY(3));
		}if(event.getPointerCount() >=5){
			Log.e(tag, "第五个点的 x："+event.getX(4)+" y:"+event.getY(4));
		}
		Log.e(tag, "第一个点的按下状态："+event.getPressure(0));
		switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
			Log.e(tag, "onTouchEvent  按下");
            break;
        case MotionEvent.ACTION_UP:
            Log.e(tag, "onTouchEvent  抬起");
            if(event.getPointerCount() == 2){
            	Log.e(tag, "抬起 第二个点的 x："+event.getX(1)+" y:"+event.getY(1));
            }
            if(event.getPointerCount() == 1){
            	Log.e(tag, "手指离开");
            }
            break;
        case MotionEvent.ACTION_MOVE:
            Log.e(tag, "onTouchEvent  移动");
            break;
		}
		Log.e(tag, "onTouchEvent 几点触控:"+event.getPointerCount());
		return true;
	}
	
	private boolean isVertical(){
		Log.e(tag, "isVertical");
		// context must be an Activity, or the cast throws; an undefined orientation counts as not
		// vertical.
		Configuration cf = ((Activity) context).getResources().getConfiguration(); 
		Log.e(tag, "isVertical22");
        int ori = cf.orientation;  
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {  
            Log.v("HHHHHHHHHHHHHHHH","HHHHHHHHHHHHHHHHHHHHHHH---heng ping ");  
             return false;
        }else if (ori == Configuration.ORIENTATION_PORTRAIT) {  
            Log.v("SSSSSSSSSSSSSSSS", "SSSSSSSSSSSSSSSSSSSSSSS---shu ping" );  
            return true;
        }else{
        	return false;
        }
	}
}
