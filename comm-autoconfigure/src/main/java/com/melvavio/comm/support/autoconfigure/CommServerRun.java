/*
 * Lifecycle bean that collects the CommRun instances registered during bean setup and starts them
 * when the context starts. start returns at once and does the work on a new thread. That thread
 * first waits on the optional CommStatusCheck, then starts each run unless stop was called
 * meanwhile. stop clears the flag and stops every run.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.CommStatusCheck;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;

public class CommServerRun implements SmartLifecycle {
	private final Logger logger = LoggerFactory.getLogger(CommServerRun.class);
	/**
	 * volatile because the start thread reads it while stop may run on another thread.
	 */
	private volatile boolean isRun = false;
	private Set<CommRun> commRuns = new HashSet<>();
	@Autowired(required = false)
	private CommStatusCheck commStatusCheck;

	@Override
	public boolean isAutoStartup() {
		return true;
	}

	@Override
	public void stop(Runnable callback) {
		this.stop();
		callback.run();
	}

    public void addCommRun(CommRun commRun) {
		if (null != commRun) {
			commRuns.add(commRun);
		}
	}

	@Override
	public void start() {
		// With no runs registered, start does nothing and isRunning stays false.
		if (commRuns.size() > 0) {
			isRun = true;
			new Thread(()->{
				logger.info("==> Comm Server start ... ");
				if(null!=commStatusCheck) {
					logger.info("Comm Server wait service status ... ");
					commStatusCheck.beforeCommStart();
					logger.info("service status check ok!");	
				}
				// stopped while waiting: nothing is started
				if (!isRun) {
					return;
				}
				for(CommRun commRun:commRuns) {
					commRun.start();
				}
			}).start();
		}
	}

	@Override
	public void stop() {
		this.isRun = false;
		for (CommRun commRun : commRuns) {
			commRun.stop();
		}
	}

	@Override
	public boolean isRunning() {
		return this.isRun;
	}

	@Override
	public int getPhase() {
		return 0;
	}

}
