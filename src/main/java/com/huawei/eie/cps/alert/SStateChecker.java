/*
 * Samples memory, CPU and disk usage percentages. For each reading at or above its Constants
 * threshold, it writes the limit and the current reading into the matching ResultFactory
 * template's other field, then adds that template to the inherited results.
 */
package com.huawei.eie.cps.alert;

public class SStateChecker extends AbstractChecker {
	
	public SStateChecker(String name) {
		super(name);
	}

	public void doCheck() {
		int memRate = OSWinHandlerProxy.getMemPct();
		// The comparison is inclusive: with a limit of 80, a reading of exactly 80 raises the
		// alert. The bean is the shared template, so its other text is overwritten on every alert.
		if(memRate >= Constants.ALERT_MEMRATIO) {
			ResultBean memBean = (ResultBean) ResultFactory.produce(Constants.ALERTNAME_MEMORY_HIGH);
			memBean.setOther("内存峰值设定为："+Constants.ALERT_MEMRATIO + "% " +"设备内存现为："+memRate+"%");
			results.add(memBean);
		}	
		int cpuRate = OSWinHandlerProxy.getCPUPct();
		if(cpuRate >= Constants.ALERT_CPURATIO) {
			ResultBean cpuBean = (ResultBean) ResultFactory.produce(Constants.ALERTNAME_CPU_HIGH);
			cpuBean.setOther("CPU峰值设定为："+Constants.ALERT_CPURATIO + "% "+"设备CPU占用率现为："+cpuRate+"%");
			results.add(cpuBean);
		}
		int diskRate = OSWinHandlerProxy.getHDPct();
		if(diskRate >= Constants.ALERT_DISKRATIO) {
			ResultBean diskBean = (ResultBean) ResultFactory.produce(Constants.ALERTNAME_DISK_HIGH);
			diskBean.setOther("硬盘峰值设定为："+Constants.ALERT_DISKRATIO + "% "+"设备硬盘占用率现为："+diskRate+"%");
			results.add(diskBean);
		}		
		
	}

	public static void main(String[] args) {
		
	}

}
