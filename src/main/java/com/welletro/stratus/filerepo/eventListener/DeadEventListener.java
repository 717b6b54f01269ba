/*
 * Logs at error level any event posted to a Guava EventBus that had no subscriber for it.
 */
package com.welletro.stratus.filerepo.eventListener;

import com.google.common.eventbus.DeadEvent;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import org.apache.log4j.Logger;

/**
 * Guava Dead event listener
 * 
 *
 */
public class DeadEventListener {
    private static final Logger LOG = Logger.getLogger(DeadEventListener.class);

    @Subscribe
    public void gotDeadEvent(DeadEvent deadEvent) {
        // Guava sets a DeadEvent's source to the posting EventBus, which is what makes this cast
        // hold.
        EventBus eventBus = (EventBus) deadEvent.getSource();
        LOG.error(String.format("Got dead event %s from %s", deadEvent.getEvent(), eventBus));
    }

}
