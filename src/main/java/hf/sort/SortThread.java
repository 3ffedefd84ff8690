/*
 * Letters and sorts contacts off the calling thread, creating the owner's helper and comparator if
 * missing. It then posts the list as message 0 to the owner's handler.
 */
package hf.sort;

import android.os.Message;

import java.util.Collections;
import java.util.List;

class SortThread extends Thread {
    final SortLayout owner;
    private final List contacts;

    SortThread(SortLayout owner, List contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        if (owner.pinyinHelper == null) {
            owner.pinyinHelper = PinyinHelper.getInstance();
        }

        if (owner.comparator == null) {
            owner.comparator = new PinyinComparator();
        }

        owner.computeLetters(contacts);

        // The sort runs in place, so this same list object becomes owner.contacts and the
        // adapter's data.
        Collections.sort(owner.contacts = contacts, owner.comparator);
        
        Message msg = owner.handler.obtainMessage(0);
        msg.obj = owner.contacts;
        msg.sendToTarget();
    }
}
