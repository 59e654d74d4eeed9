/*
 * Holds one measurement reply: an error code and description plus a nested Blood record. Blood
 * carries systolic and diastolic pressure, heart rate, report, result, result description and
 * creation date, all as strings. Every member is a plain getter or setter with no checks or
 * conversion. A reply with no data leaves data null.
 */
package com.syroto.bluetooth.bean;

/**
 * 测量记录
 *
 */

public class DetectionRecord {
	
	String errCode;
	String errDesc;
	Blood data;
	
	/**
	 * An inner, non-static class, so creating one with new needs an enclosing DetectionRecord
	 * instance.
	 */
	public class Blood {
		String systolicPressure;  //收缩压
		String diastolicPressure;  //舒张压
		String heartRate;  //心率
		String report;
		String result;
		String resultDesc;
		String createDate;
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public String getHeartRate() {
			return heartRate;
		}
		public void setHeartRate(String heartRate) {
			this.heartRate = heartRate;
		}
		public String getReport() {
			return report;
		}
		public void setReport(String report) {
			this.report = report;
		}
		public String getSystolicPressure() {
			return systolicPressure;
		}
		public void setSystolicPressure(String systolicPressure) {
			this.systolicPressure = systolicPressure;
		}
		public String getResultDesc() {
			return resultDesc;
		}
		public void setResultDesc(String resultDesc) {
			this.resultDesc = resultDesc;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getDiastolicPressure() {
			return diastolicPressure;
		}
		public void setDiastolicPressure(String diastolicPressure) {
			this.diastolicPressure = diastolicPressure;
		}
		
	} 
	
	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public Blood getData() {
		return data;
	}

	public void setData(Blood data) {
		this.data = data;
	}

}
