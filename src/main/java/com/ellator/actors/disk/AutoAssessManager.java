/*
 * Caps the number of active alarms by dismissing the oldest ones on a single low-priority worker
 * thread. poll() queues a pass only when auto-dismiss is configured and enabled and nothing is
 * waiting in the queue, so at most one pass waits while another may be running. Each pass counts
 * the active alarms and does nothing more if the count is within the configured maximum. Otherwise
 * it dismisses alarms oldest first: first those whose type is flagged true in the auto-dismiss
 * map, then any that remain. It stops as soon as the count is back at the maximum.
 */
package com.ellator.actors.disk;

import com.torredor.context.CommonContext;
import com.torredor.util.ThreadTools;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AutoAssessManager {

	private final CommonContext context;
	private final AlarmManager manager;
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
			new LinkedTransferQueue<Runnable>(), ThreadTools.getLowPriorityThreadFactory("AutoAssessManager"));

	public AutoAssessManager(final CommonContext context, final AlarmManager manager) {
		this.context = context;
		this.manager = manager;
	}

	public void poll() {
		if (context.getConfig().getAutoAssessConfig() != null
				&& context.getConfig().getAutoAssessConfig().isAutoDismissAlarms() && pool.getQueue().isEmpty()) {
			pool.execute(new AutoAssessProcess());
		}
	}

	private class AutoAssessProcess implements Runnable {

		private final LinkedList<Alarm> alarms = new LinkedList<>();
		private long size = 0;

		/**
		 * The maximum itself is allowed. For example, with a maximum of 500 and 503 active alarms,
		 * three successful dismissals bring size to 500 and end the pass.
		 */
		private boolean checkSizeUnderThreshold() {
			return size <= context.getConfig().getAutoAssessConfig().getMaxActiveAlarmAmount();
		}

		private boolean assessAlarm(Alarm a) {
			if (manager.dismissAlarm(a, true, true, true, 
					context.getConfig().getDeviceName(), "AutoAssessProcess", false)) {
				// Only a successful dismissal lowers the count, so failed dismissals do not move
				// the pass toward the threshold.
				size--;
				if (checkSizeUnderThreshold()) {
					return true;
				}
			}
			return false;
		}

		public void run() {
			// Add alarms to linked list and update size
			for (Alarm a : context.getState().getAllAlarms()) {
				if (a != null && a.isActive()) {
					alarms.add(a);
					size++;
				}
			}
			if (checkSizeUnderThreshold()) {
				return;
			}
			// Sort alarms by timestamp
			Collections.sort(alarms, (Alarm o1, Alarm o2) -> {
                if (o1 == null || o1.getTimestamp() == null) {
                	return (o2 == null || o2.getTimestamp() == null) ? 0 : -1;
                }
                if (o2 == null || o2.getTimestamp() == null) {
                	return 1;
                }
                return o1.getTimestamp().compareTo(o2.getTimestamp());
            });
			Map<AlarmType, Boolean> types = context.getConfig().getAutoAssessConfig().getAlarmAutoDismissTypes();
			LinkedList<AlarmType> priorityTypes = new LinkedList<>();
			types.keySet().stream().filter(t -> types.get(t)).forEach((t) -> {
				priorityTypes.add(t);
			});
			// Assess sorted alarms which match the priority types, remove from list
			// while still above the threshold
			Iterator<Alarm> iter = alarms.iterator();
			while (iter.hasNext()) {
				Alarm a = iter.next();
				if (priorityTypes.contains(a.getAlarmType())) {
					if (assessAlarm(a)) {
						return;
					}
					// Each priority-type alarm tried here is dropped whether or not it was
					// dismissed, so the second pass does not retry it.
					iter.remove();
				}
			}
			// Assess all remaining sorted alarms, remove from list while still above the threshold
			iter = alarms.iterator();
			while (iter.hasNext()) {
				Alarm a = iter.next();
				if (assessAlarm(a)) {
					return;
				}
				iter.remove();
			}
		}
	}
}
