/*
 * Loads alarms from XML files in the configured alarm directory into the shared state, and creates
 * the directory first if it is missing. Files are ordered with the reverse-date sorter and parsed
 * one at a time. Only parsed alarms that are active are stamped with the local identity and added;
 * a failure on one file is logged and the loop moves on.
 */
package com.ellator.actors.disk;

import com.torredor.context.CommonContext;
import com.torredor.util.FileReverseDateSorter;
import com.torredor.util.XML.XMLFileFilter;
import com.ellator.state.Alarm;

import java.io.File;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmLoader implements Runnable {

	private final static Logger logger = LoggerFactory.getLogger(AlarmLoader.class);
	private final CommonContext context;
	private final XMLFileFilter filter = new XMLFileFilter();
	private final FileReverseDateSorter sort = new FileReverseDateSorter();
	private final static int pauseAt = 256;
	private final static int reportAt = 100;	
	public AlarmLoader(CommonContext context) {
		this.context = context;
	}

	public void run() {
		//todo need some better check here
		File dir = new File(context.getConfig().getAlarmPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}

		if (dir.exists() && dir.isDirectory()) {
			// This filter will only include files ending with .xml
			File[] listOfFiles = dir.listFiles(filter);
			// listFiles returns null when the directory cannot be read, so in that case nothing is
			// loaded and no completion line is logged.
			if (listOfFiles == null) {
				return;
			}
			Arrays.sort(listOfFiles, sort);
			int i = 0;
			for (File file : listOfFiles) {				
				try {
					if (file.exists()) {
						Alarm alarm = Alarm.loadFromXML(file.getPath());
						if (alarm != null && alarm.isActive()) {
							logger.trace("Alarm Loaded: " + file.getPath());
							alarm.setServer(context.getLocalIdentity());
							context.getState().addAlarm(alarm);
							i++;
							// Progress is logged each time the loaded count reaches a multiple of
							// reportAt, such as 100, 200 and 300. Files skipped as inactive or
							// unparsable are not counted.
							if (i % reportAt == 0) {
								logger.warn("Loaded " + i + " Alarms");
							}
						}
					}
				} catch (Exception e) {
					logger.error("Exception on Alarm Loading Thread: " + file.getName() + " : " + e.toString());						
				}
			}					
			logger.warn("Loaded " + i + " Alarms; Complete");
		}
	}

}
