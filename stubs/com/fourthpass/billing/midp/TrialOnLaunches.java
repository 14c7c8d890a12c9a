package com.fourthpass.billing.midp;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Stand-in for the billing library's launch trial, which no registry serves. It always answers
 * unpaid: the trial expires once this device has used its launches, counted in a record store of
 * its own. Nothing skips it.
 */
public final class TrialOnLaunches {

    private static final String STORE = "trialOnLaunches";
    private static final int LAUNCHES = 5;

    public static boolean expirationOnLaunches(MIDlet midlet) {
        return launches() >= LAUNCHES;
    }

    public static void setIsCheckedExpiration() {
        try {
            // Counted before the store is opened here, as launches() closes the store it opens.
            byte[] count = {(byte) (launches() + 1)};
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(count, 0, 1);
            } else {
                store.setRecord(1, count, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private static int launches() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            int count = store.getNumRecords() == 0 ? 0 : store.getRecord(1)[0];
            store.closeRecordStore();
            return count;
        } catch (Exception e) {
            return LAUNCHES;
        }
    }
}
