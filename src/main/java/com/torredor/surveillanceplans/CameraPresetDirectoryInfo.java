package com.torredor.surveillanceplans;

/**
 * Interface for observers of the CameraPresetDirectory,
 * instructing them on how to interact with CameraPresetDirectory objects.
 * 
 * @see CameraPresetDirectory
 * @see CameraPreset
 */
public interface CameraPresetDirectoryInfo 
{
	 /**
	  * Called after a preset is added to or removed from the directory.
	  */
	 public void onDirectoryChanged();
}
