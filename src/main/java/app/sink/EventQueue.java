/*
 * Holds events in arrival order while keeping a running size estimate, so a caller can decide
 * fullness by count or by bytes.
 */
package app.sink;

import analytics.Event;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 事件记录队列
 * 添加事件, 输出所有事件
 */
public class EventQueue implements Iterable<Event> {
    public long totalBytes;
    public Queue<Event> events = new LinkedList<>();

    public long getTotalBytes() {
        return totalBytes;
    }

    public int count() {
        return events.size();
    }

    public boolean add(Event event) {
        if (events.offer(event)) {
            // The estimate is added only when offer accepts the event, keeping totalBytes in step
            // with the queued events.
            totalBytes += event.estimateBytes();
            return true;
        }
        return false;
    }

    @Override
    public Iterator<Event> iterator() {
        return events.iterator();
    }
}
