/*
 * Process-wide, synchronized queue of received alarms, kept in arrival order. AlarmsReceiver
 * appends to it and reads index 0 as the oldest.
 */
package com.belreto.elevite.alarm;

import com.belreto.elevite.ALog;

import java.util.ArrayList;

public class AlarmsList {

    private static final String TAG = "AlarmsList";

    private static ArrayList<AlarmItem> mList = new ArrayList<AlarmItem>();

    /**
     * A matching id replaces the item at its old position, so its place in the queue is kept. For
     * example, with [A,B], adding B again leaves the size at 2 and puts the new B at index 1.
     */
    public synchronized static int addToList(String id, String title, String msg, String action, String time) {
        ALog.i(TAG, "addToList, id=" + id);

        int pos = -1;
        AlarmItem newLi = new AlarmItem(id , title, msg, action, time);
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).eq(newLi)) {
                pos = i;
                break;
            }
        }
        if (pos == -1){
            mList.add(newLi);
        } else {
            mList.set(pos,newLi);
        }
        return mList.size();
    }

    /**
     * Returns null for an empty list or an out-of-range index.
     */
    public synchronized static AlarmItem getItem(int index) {
        ALog.i(TAG, "getItem, index=" + index);
        AlarmItem ai = null;
        if (mList.size() > 0) {
            if (index >= 0 && index < mList.size()) {
                ai = mList.get(index);
            }
        }
        return ai;
    }

    public synchronized static int getSize() {
        return mList.size();
    }

    public synchronized static void removeAll() {
        mList.clear();
    }

    /**
     * Only the first match is removed. A null id matches nothing, because equals(null) is false.
     */
    public synchronized static void removeFromList(String id) {
        ALog.i(TAG, "removeFromList, id=" + id);
        for (int i = 0; i < mList.size(); i++ ) {
            if (mList.get(i).id.equals(id)) {
                ALog.d(TAG, "remove item " + i);
                mList.remove(i);
                break;
            }
        }
    }

    /**
     * Out-of-range indexes are ignored. The returned size lets callers decide whether the
     * notification should stay.
     */
    public synchronized static int removeFromList(int index) {
        ALog.i(TAG, "removeFromList, index=" + index);
        if (index >=0 && index < mList.size()) {
                mList.remove(index);
        }
        return mList.size();
    }

}
