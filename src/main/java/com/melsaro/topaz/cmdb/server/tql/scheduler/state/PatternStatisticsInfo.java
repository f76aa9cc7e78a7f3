/*
 * Declares serializable timing statistics for a pattern's calculations, kept separately for full
 * calculations and immediate ones. Callbacks mark when a calculation is put in the queue, starts
 * executing and ends. Getters expose per-kind counts, averages, minimums and maximums for queue
 * time, calculation time and overall time, the last invocation time as a string, and iterators
 * over stored measurements.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface PatternStatisticsInfo extends Serializable {	
	/**
	 * The five int constants, 0 through 4, name calculation stages: idle, and for each kind a
	 * waiting-in-queue stage and an executing stage.
	 */
	public static final int NOT_IN_CALC = 0;
	public static final int IN_QUEUE_WAITING_FOR_FULL_CALC = 1;
	public static final int EXCECUTING_FULL_CALC = 2;
	public static final int IN_QUEUE_WAITING_FOR_IMMEDIATE = 3;
	public static final int EXCECUTING_IMMEDIATE = 4;
	
	ReadOnlyIterator getFullCalcMeasurmentsIterator();
	
	ReadOnlyIterator getImmediateMeasurmentsIterator();
	
	void onImmediatePutInQueue();
	
	void onFullCalcPutInQueue();

	void onCalcProcessExcecute();
	
	boolean onCalculationEnded();
	
	long getOverAllFullCalcAvrMeasurment();
	
	long getQueueTimeImmediateAvrMeasurment();
	
	long getQueueTimeFullCalcAvrMeasurment();
	
	long getOverAllImmediateAvrMeasurment();	
	
	String getLastFullCalcInvokationTime();
	
	String getLastImmediateInvokationTime();
	
	long getMinOverAllFullCalcMeasurment();
	
	long getMaxOverAllFullCalcMeasurment();
	
	long getMinOverAllImmediateMeasurment();
	
	long getMaxOverAllImmediateMeasurment();
	
	long getMinQueueTimeFullCalcMeasurment();
	
	long getMaxQueueTimeFullCalcMeasurment();
	
	long getMinQueueTimeImmediateMeasurment();
	
	long getMaxQueueTimeImmediateMeasurment();
	
	int getNumOfImmediateMeasurments();

	int getNumOfFullCalcMeasurments();
	
	long getMinFullCalcMeasurment();
	
	long getMaxFullCalcMeasurment();
	
	long getMinImmediateCalcMeasurment();
	
	long getMaxImmediateCalcMeasurment();
	
	long getAvrFullCalcMeasurment();
	
	long  getAvrImmediateMeasurment();	

}
