/*
 * Routes recordable events to recorder chains listed in a raw text resource. init reads that
 * resource on a new thread, builds one chain per block, starts a dedicated looper thread and then
 * replays any events that came in earlier. recordEvent either buffers an event or posts it to that
 * thread, where the handler offers it to the head of each chain. All state is static and shared,
 * and the class lock guards the buffer and the initialed flag.
 */
package com.calbedor.nxnews.common.recorde.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.nxnews.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RecordManager {
    /**
     * Holds only the head of each chain; the later recorders are reached through their next links.
     */
    private static List<EventRecorder> recorderList = new ArrayList<>();
    private static final String TAG_BEGIN = "beginChain";
    private static boolean initialed = false;
    private static List<RecordableEvent> needRecordEventList = new ArrayList<>();
    /**
     * Assigned before initialed is set under the class lock, and recordEvent reads initialed under
     * that same lock, so it always sees a non-null handler.
     */
    private static RecorderHandler mHandler;

    public static void init(Context context) {
        if (!initialed) {
            new Thread(() -> {
                // Each "beginChain" line starts a new recorder chain; lines starting with "#" are skipped
                InputStream is = context.getApplicationContext().getResources().openRawResource(R.raw.recorder_event);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                List<List<String>> recoriderStringList = new ArrayList<>();
                try {
                    List<String> currentRecoderClassNameList = null;
                    while (true) {
                        String className = reader.readLine();
                        if (className == null) {
                            break;
                        } else if (TextUtils.isEmpty(className) || className.startsWith("#")) {
                            continue;
                        }
                        // Lines are compared untrimmed, so the marker must stand alone with no
                        // spaces. Names that come before the first marker are dropped, and a
                        // marker with no names after it yields an empty chain that adds no
                        // recorder.
                        if (className.equals(TAG_BEGIN)) {
                            currentRecoderClassNameList = new ArrayList<>();
                            recoriderStringList.add(currentRecoderClassNameList);
                            continue;
                        }
                        if (null != currentRecoderClassNameList) {
                            currentRecoderClassNameList.add(className);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                for (List<String> chainClassNameList : recoriderStringList) {
                    initRecorderChain(chainClassNameList);
                }
                // Recorders run on this one thread, never on the caller's, so events are handled
                // one at a time in the order they were posted.
                HandlerThread thread = new HandlerThread("recorderThread");
                thread.start();
                mHandler = new RecorderHandler(thread.getLooper());
                // Events buffered before initialisation are replayed in arrival order. Now that
                // initialed is true, they go through the handler. The lock keeps recordEvent from
                // adding to the list while it is replayed and cleared.
                synchronized (RecordManager.class) {
                    initialed = true;
                    if(needRecordEventList.size()>0){
                        for(RecordableEvent event:needRecordEventList){
                            // Calling the synchronized recordEvent while holding the lock works
                            // because Java monitors are reentrant; since initialed is now true,
                            // each buffered event is posted to the handler.
                            recordEvent(event);
                        }
                        needRecordEventList.clear();
                    }
                }
            }).start();
        }
    }

    /**
     * Links the named classes in file order: A, B, C becomes head A with the chain A to B to C.
     * Unknown names and classes that are not EventRecorder subtypes are skipped, and the next
     * usable class links to the last one built. newInstance needs an accessible no-argument
     * constructor; the two reflection errors are logged and that class is skipped.
     */
    private static void initRecorderChain(List<String> classNameList) {
        if (classNameList == null) {
            return;
        }
        boolean isHead = true;
        EventRecorder preRecorder = null;
        for (String className : classNameList) {
            Class<?> recorderClass = null;
            try {
                recorderClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (recorderClass != null && EventRecorder.class.isAssignableFrom(recorderClass)) {
                try {
                    EventRecorder currentRecorder = (EventRecorder) recorderClass.newInstance();
                    // Runs for every recorder after the head; the head skips it because
                    // preRecorder is still null at that point.
                    if (preRecorder != null) {
                        preRecorder.setNextRecover(currentRecorder);
                        preRecorder = currentRecorder;
                    }
                    if (isHead) {
                        isHead = false;
                        recorderList.add(currentRecorder);
                        preRecorder = currentRecorder;
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Until init finishes, events are kept in an in-memory list that has no size limit.
     */
    public static synchronized void recordEvent(RecordableEvent event){
        if(!initialed){
            Log.i("zzz","还未完成初始化，将事件放入needRecordEventList中"+event);
            needRecordEventList.add(event);
        }else{
            Message message = mHandler.obtainMessage();
            message.what = TYPE_RECORD_EVENT;
            message.obj = event;
            mHandler.sendMessage(message);
        }
    }

    private static final int TYPE_RECORD_EVENT = 1;

    private static class RecorderHandler extends Handler{
        public RecorderHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TYPE_RECORD_EVENT:
                    RecordableEvent event = (RecordableEvent) msg.obj;
                    // Every chain sees the event, so one event can be recorded once in each chain
                    // but at most once within a single chain.
                    for(EventRecorder recorder:recorderList){
                        recorder.handleEvent(event);
                    }
                    break;
            }
        }
    }
}
