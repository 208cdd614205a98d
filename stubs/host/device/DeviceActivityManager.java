/*
 * Host stand-in for the device's part of ActivityManager, where Robolectric has none: a shadow,
 * applied to every run by robolectric.properties. It answers one Debug.MemoryInfo per pid from
 * what its caller set for that pid, and leaves the processes that the app has killed out of
 * getRunningAppProcesses, as a device does.
 */
package device;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;

@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {
	private static final Map<Integer, Debug.MemoryInfo> memory = new ConcurrentHashMap<>();

	public static void setMemoryInfo(int pid, Debug.MemoryInfo info) {
		memory.put(pid, info);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = memory.getOrDefault(pids[i], new Debug.MemoryInfo());
		}
		return infos;
	}

	@Implementation
	@Override
	protected List<RunningAppProcessInfo> getRunningAppProcesses() {
		List<RunningAppProcessInfo> all = super.getRunningAppProcesses();
		if (all == null) {
			return null;
		}
		List<RunningAppProcessInfo> alive = new ArrayList<>(all);
		alive.removeIf(info -> ShadowProcess.wasKilled(info.pid));
		return alive;
	}
}
