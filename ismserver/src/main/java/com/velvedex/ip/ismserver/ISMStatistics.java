/*
 * Builds a statistics image for one monitored series: the constructor scales the layout sizes,
 * sorts the data into service level, single value or multiple values, and computes the summary
 * figures. These figures are the measurement count, first and last time, average poll interval, a
 * percentage breakdown per category and per time slot, and for single values the min, mean, max,
 * std dev and trend. generateGIF then draws from that stored state: a pie with its legend, a
 * measurements breakdown table, a strip of stacked per-bucket boxes with percentage gridlines and
 * time labels, and for service level the agreement thresholds. fPercent, fPercentColors,
 * fAverageMV and fMultipleValueIndices are shared between calculation and drawing and are kept in
 * the same order. So the slice, legend row and stacked band with the same index always describe
 * the same category. generateGIF depends on the values the constructor computed through
 * calculateStatistics.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Fields used here but not declared here, such as fGDImage, fISMData, fComparativeGroup,
 * fGranular, the colour fields and the offsets, come from ISMImage, as do getXPos and
 * generateTimeString.
 */
public final class ISMStatistics extends ISMImage implements Serializable{


    //ISM PRIVATE STRUCTURE AND CONSTANTS
    private final int kMAXNUMBEROFMV         = 8;
    /**
     * Longest legend name, in characters, at scale 1 or above; setImageScaling uses 24 instead
     * below scale 1.
     */
    private final int kLONGESTSTRING               = 30;

    /**
     * Name truncation length actually used by getText, chosen by setImageScaling.
     */
    private int fLongestString;
    private final int kPIEVIEWCORRECTION           = 26; // PIE IS TOO BIG FOR TOO SMALL IMAGES SO WE SHOULD SUBSTRACT THIS IF IMAGE IS SMALL
    /**
     * Scaled counterpart of kPIEVIEWCORRECTION (26 at scale 1, 20 below), used by generatePieView
     * to shift the legend.
     */
    private int fPieViewCorrection;

        //pie
    private final int kPIEDIAMETER                 = 120;
    /**
     * Unscaled radius of 60 pixels; setImageScaling scales this rather than halving fPieDiameter.
     */
    private final int kPIERADIUS                   = (kPIEDIAMETER/2);
    /**
     * Unscaled pie centre is (400, 120); the pie legend and the stats table are placed relative to
     * it.
     */
    private final int kXCENTER                     = 400;
    private final int kYCENTER                     = 120;
    private final int kPIELEGENDOFFSET             = 205;
    //service level measurement
    public static final int kYSLAOFFSET            = 60;
    public static final int kXSLAOFFSET            = -10;
    private final int kYSLABOXHEIGHT               = 110;
    private final int kSLAX                        = 10;
    private final int kSLAY                        = 80;
    private final int kSLAYDELTA                   = 15;
    /**
     * The stacked area runs from y 307 (bottom) up to y 197 (top). The 110-pixel gap equals
     * kYSLABOXHEIGHT, so in SLABox a 100% column climbs exactly from start to end.
     */
    private final int kSLABIGBOXYSTART             = 307;
    private final int kSLABIGBOXYEND               = 197;
        //stats box
    private final int kSTATSTABLEOFFSET            = 75;
    /**
     * Character-width correction used when drawStats places the second stats column to the right
     * of the first.
     */
    private final int kSTATSBOXSTRINGCORRECTION    = 6;
    private final int kSTATSBOXDELTAY1             = 25;
    private final int kSTATSBOXDELTAY2             = 19;
    private final int kSTATSBOXDELTAY3             = 25;

        //slaBox
    private final int kSTATSBREAKDOWNXOFFSET1      = 9;
    private final int kSTATSBREAKDOWNXOFFSET2      = 10;
    private final int kSTATSBREAKDOWNXOFFSET3      = 54;
    private final int kSTATSBREAKDOWNXOFFSET4      = 1;

    private final int kSTATSBREAKDOWNXOFFSET5      = 11;
    private final int kSTATSBREAKDOWNXOFFSET6      = 8;

    private final int kSTATSBREAKDOWNYOFFSET1      = 20;
    private final int kSTATSBREAKDOWNYOFFSET2      = 11;

    /**
     * fValueType codes; setPercentPerTimeSlot tests the literal 1, which is kVALUE.
     */
    private final int kSLA                         = 0;
    private final int kVALUE                       = 1;
    private final int kMULTIPLEVALUE               = 2;

    /**
     * Scaled copies of the k constants above, all filled once by setImageScaling before any
     * drawing.
     */
    private int fPieDiameter;
    private int fPieRadius;
    private int fXCenter;
    private int fYCenter;
    private int fPieLegendOffset;
    /**
     * Public scaled SLA offsets, readable by other code; SLABox and drawSLABoxes use fYSLAOffset
     * for the strip's y position.
     */
    public int fYSLAOffset;
    public int fXSLAOffset;
    private int fYSLABoxHeight;
    private int fSLAX;
    private int fSLAY;
    private int fSLAYDelta;
    private int fSLABigBoxYStart;
    private int fSLABigBoxYEnd;
    private int fStatsTableOffset;
    private int fStatsBoxDeltaY1;
    private int fStatsBoxDeltaY2;
    private int fStatsBoxDeltaY3;
    private int fStatsBoxStringCorrection;
    private int fStatsBreakdownXOffset1;
    private int fStatsBreakdownXOffset2;
    private int fStatsBreakdownXOffset3;
    private int fStatsBreakdownXOffset4;
    private int fStatsBreakdownXOffset5;
    private int fStatsBreakdownXOffset6;
    private int fStatsBreakdownYOffset1;
    private int fStatsBreakdownYOffset2;

    //ISM STATISTICS ATTRIBUTES
    private long fFirstMeasurement;
    /**
     * Times are in seconds, since convertTime and SLABox multiply by 1000 to build a Date.
     */
    private long fLastMeasurement;
    /**
     * Number of measurements reported by the data; 0 short-circuits almost every calculation and
     * drawing step.
     */
    private int  fMeasurementCount;
    /**
     * For a comparative group with multiple values, the count of non-zero timestamps across all
     * members; drawStats shows it instead of fMeasurementCount.
     */
    private int  fCGMeasurementCount;
    /**
     * Span between first and last measurement divided by a count, in whole seconds because of long
     * division.
     */
    private long fAveragePoll;
    /**
     * One percentage per category (0..100), in legend order; generatePieView briefly turns it into
     * fractions.
     */
    private float[] fPercent;
    /**
     * One row per time bucket, each row holding category percentages in the same order as
     * fPercent; SLABox stacks them as coloured bands.
     */
    private float[][] fPercentPerTimeSlot;
    /**
     * Average of each multiple-value column, reordered largest first to match fPercent.
     */
    private double[] fAverageMV;
    /**
     * fMultipleValueIndices[i] is the original column of the i-th largest average; the per-slot
     * methods and getText use it to keep their order in step with fPercent.
     */
    private int[] fMultipleValueIndices;
    /**
     * True when there are more than kMAXNUMBEROFMV columns, so slot 7 stands for all the remaining
     * ones as "Other".
     */
    private boolean fOtherPercent;
    private int[] fPercentColors;
    private final String fTZ;
    private int fValueType;
    /**
     * Formatted min, mean, max, std dev and trend for single-value data; drawStats reads it only
     * for kVALUE.
     */
    private String[] fExtraStatistics;


    /**
     * The order is needed: scaling sets font and sizes, and setValueType must run before
     * calculateStatistics because setMeasurementStatistics reads fValueType. The 3-element arrays
     * suit service level; the other paths replace them with arrays of their own size.
     */
    public ISMStatistics(InputString inputString, ISMData ismData, int granular, String timezone, boolean comparativeGroup, String colour) throws CloneNotSupportedException {
        super(inputString, ismData, granular, comparativeGroup, colour);
        setImageScaling(ismData.getScaleFactor());
        fTZ = timezone;
        fPercent = new float[3];
        fPercentColors = new int[3];
        // Each bucket row starts empty, so when there are no measurements drawSLABoxes can still
        // pass a row for every bucket and SLABox draws no bands.
        fPercentPerTimeSlot = new float[fISMData.getBucketCount()][0];
        setValueType();
        calculateStatistics();
    }

    /**
     * An exact "Service Level" value name wins over the data view; otherwise data view 1 means a
     * single value and any other view means multiple values.
     */
    private void setValueType() {
        if(fISMData.getValueName().equals("Service Level"))
            fValueType = kSLA;
        else if(1 == fISMData.getDataView())
            fValueType = kVALUE;
        else
            fValueType = kMULTIPLEVALUE;
    }
    /**
     * Measurement statistics come first because every later step reads fMeasurementCount. With
     * zero measurements the percentages stay at their zero defaults.
     */
    private void calculateStatistics() throws CloneNotSupportedException {
        setMeasurementStatistics();
        if(0==fMeasurementCount)
            return;

        switch(fValueType) {
            case kSLA:
                setSLAStatistics();
                // Service level takes its per-slot breakdown directly from the data rather than
                // computing it here.
                fPercentPerTimeSlot = fISMData.getSLABreakdown();
                break;

            case kVALUE:
                setValueBuckets();
                setPercentPerTimeSlot();
                setExtraStatistics(); //Min, Mean, Max, Std Dev, Trend
                break;

            case kMULTIPLEVALUE:
                // setMVStatistics must run before setPercentPerTimeSlot, because the per-slot
                // methods read fMultipleValueIndices, fOtherPercent and fPercent.length, which it
                // sets.
                setMVStatistics();
                setPercentPerTimeSlot();
                break;

            default:
        }
    }

    /**
     * Only non-zero values count, as zero marks a missing reading. min uses 0.0 as its "not yet
     * set" marker.
     */
    private void setExtraStatistics() {
        double[] value = fISMData.getValue();
        long[] time = fISMData.getTimes();
        // Midpoint of the time range; for example min 1000 and max 2000 give 1500, and a value
        // stamped exactly 1500 falls in the first half.
        long halfwayTime = fISMData.getMinTime() + (fISMData.getMaxTime()-fISMData.getMinTime())/2;
        fExtraStatistics = new String[5]; //Min, Mean, Max, Std Dev, Trend
        double min = 0.0;
        double max = 0.0;
        double mean = 0.0;
        double stdDeviation = 0.0;
        double sum = 0.0;
        int n = 0;
        int beforehalfwayTimeN = 0;
        int afterhalfwayTimeN = 0;
        double beforeHalfwayTimeSum = 0.0;
        double afterHalfwayTimeSum = 0.0;
        double beforeHalfwayAverage;
        double afterHalfwayAverage;
        double trend;
        for(int i = 0; i < value.length; i++) {
            if(0.0 != value[i]) { //Skip zeros
            	if(time[i] <= halfwayTime){
            		beforehalfwayTimeN++;
            		beforeHalfwayTimeSum += value[i];
				}
				else {
            		afterhalfwayTimeN++;
            		afterHalfwayTimeSum += value[i];
				}
                sum += value[i];
                //Max
                if(value[i] > max)
                    max = value[i];
                //Min
                if(0.0 == min || value[i] < min)
                    min = value[i];
                n++;
            }
        }
        // Mean over the n non-zero values only.
        mean = sum / n;
        //get average for first and second half of the data
		beforeHalfwayAverage=beforeHalfwayTimeSum/beforehalfwayTimeN;
		// Trend is the percentage change of the second-half average over the first-half average;
		// for example 10 then 12 gives 20. It is 0 when either half has no non-zero value.
		afterHalfwayAverage=afterHalfwayTimeSum/afterhalfwayTimeN;

		//Trend  (if trend is positive then the value is going up)
		if(0 == beforehalfwayTimeN || 0 == afterhalfwayTimeN) trend=0.0;
		else
			trend=((afterHalfwayAverage-beforeHalfwayAverage)/beforeHalfwayAverage) * 100.0;

        //Standard deviation
        double varianceSum = 0.0;
        // A second pass is needed because the deviations use the mean from the first pass.
        for(int i = 0; i < value.length; i++) {
            if(0.0 != value[i]) { //Skip zeros
                varianceSum += ((value[i]-mean) * (value[i]-mean));
            }
        }
        // Sample variance with n-1. For example 2, 4, 6 give mean 4, squared deviations summing to
        // 8, variance 4 and std dev 2. With one value the variance is forced to 0.
        double oneOverN = (n > 1) ? 1.0 / (n-1) : 0.0;
        double variance = varianceSum * oneOverN;
        stdDeviation = Math.sqrt(variance);
        
        // formatPercent is reused for plain numbers; for kVALUE it prints exactly three decimals.
        fExtraStatistics[0] = formatPercent(min);
        fExtraStatistics[1] = formatPercent(mean);
        fExtraStatistics[2] = formatPercent(max);
        fExtraStatistics[3] = formatPercent(stdDeviation);
        fExtraStatistics[4] = formatPercent(trend);
    }

    /**
     * Three cases: no measurements gives all zeros; a comparative group with multiple values scans
     * each member's own timestamps; otherwise the data's first and last times are used.
     */
    private void setMeasurementStatistics() {
        fMeasurementCount = fISMData.getMeasurementCount();
        if(0==fMeasurementCount) {
            fFirstMeasurement = 0L;
            fLastMeasurement  = 0L;
            fAveragePoll      = 0L;
        }else if((true==fComparativeGroup)&&(kMULTIPLEVALUE==fValueType)){
            // One timestamp array per group member; if it is null the first, last and poll stay at
            // their defaults of 0.
            long[][] temp = fISMData.getMultipleTimes();
            if(null==temp)
                return;
            fFirstMeasurement = 0;
            fLastMeasurement = 0;
            int realMVCount = 0;
            for(int i =0;i<temp.length;i++){
                for(int j=0;j<temp[i].length;j++) {
                    // A zero timestamp means no reading and is left out of both the count and the
                    // first and last times.
                    if(temp[i][j]==0)
                        continue;
                    realMVCount+=1;
                    if((0L==fFirstMeasurement)||(temp[i][j]<fFirstMeasurement))
                        fFirstMeasurement = temp[i][j];
                    if(temp[i][j]>fLastMeasurement)
                        fLastMeasurement = temp[i][j];
                }
            }
            // Average poll divides the span by the number of readings, not by the gaps; for
            // example readings at 100, 160 and 220 give 120 / 3 = 40 seconds. With no readings the
            // poll and the group count stay 0.
            if(realMVCount!=0){
                fAveragePoll = (fLastMeasurement-fFirstMeasurement)/realMVCount;
                fCGMeasurementCount = realMVCount;
            }
        }else{
            fFirstMeasurement = fISMData.getFirstTime();
            fLastMeasurement  = fISMData.getLastTime();
            // For example first 0, last 3600 and 12 measurements give 300 seconds.
            fAveragePoll      = (fLastMeasurement - fFirstMeasurement) / fMeasurementCount;
        }
    }

    /**
     * Status 1 is good, 2 marginal and 3 failed; any other code is neither counted nor part of the
     * denominator. For example 6 good, 3 marginal and 1 failed give 60, 30 and 10.
     */
    private void setSLAStatistics() {
        int[] sla = fISMData.getStatus();
        int count = 0;
        int good = 0, marginal = 0, failed = 0;
        // Colour order matches the "Good, Marginal, Failed" legend order in getText.
        fPercentColors[0] = fGreenColor;
        fPercentColors[1] = fYellowColor;
        fPercentColors[2] = fRedColor;

        for(int i = 0; i < sla.length; i++) {
            switch(sla[i]) {
                case 1: //good
                    good++;
                    count++;
                    break;

                case 2: //marginal
                    marginal++;
                    count++;
                    break;

                case 3: //failed
                    failed++;
                    count++;
                    break;

                default:
            }
        }
        fPercent[0] = (float) good / (float) count * (float) 100.0;
        fPercent[1] = (float) marginal / (float) count * (float) 100.0;
        fPercent[2] = (float) failed / (float) count * (float) 100.0;
    }

    /**
     * Sorts non-zero values into quarters of the overall max: for max 200, 40 goes to bucket 0, 60
     * to 1, 120 to 2 and 180 or 200 to 3. Values below zero land in bucket 0.
     */
    private void setValueBuckets() {
        int count = 0;
        double max = fISMData.getMax();
        double[] value = fISMData.getValue();
        // Four buckets replace the three-slot arrays made by the constructor; colours 4 to 7 of
        // fValueColors mark them.
        fPercent = new float[4];
        fPercentColors = new int[4];
        fPercentColors[0]=fValueColors[4];
        fPercentColors[1]=fValueColors[5];
        fPercentColors[2]=fValueColors[6];
        fPercentColors[3]=fValueColors[7];
        int[] measurementsPerBucket = new int[4];
        for(int i = 0; i < value.length; i++) {
            if(0.0 != value[i]) {
                if(value[i] < (0.25 * max)) {
                    measurementsPerBucket[0]++;
                    count++;
                } else if(value[i] < (0.50 * max)) {
                    measurementsPerBucket[1]++;
                    count++;
                } else if(value[i] < (0.75 * max)) {
                    measurementsPerBucket[2]++;
                    count++;
                } else {
                    measurementsPerBucket[3]++;
                    count++;
                }
            }
        }
        for(int i = 0; i < fPercent.length; i++) {
            fPercent[i] = (float) measurementsPerBucket[i] / (float) count * (float) 100.0;
        }
    }

    /**
     * Averages each value column, converts the averages to shares of their total, sorts largest
     * first, and beyond kMAXNUMBEROFMV columns merges the tail into "Other". For example averages
     * 30 and 10 give 75% and 25%.
     */
    private void setMVStatistics() throws CloneNotSupportedException {
        float total = 0.0f;
        double[][] mvArray = fISMData.getMultipleValues();
        double[] sumMV = new double[mvArray.length];
        int[] nMV = new int[mvArray.length];
        fPercent = new float[mvArray.length];
        fPercentColors = new int[mvArray.length];
        fAverageMV = new double[mvArray.length];

        if(0==fMeasurementCount)
        	return;
        // The data is held column by column ([column][measurement]); it is copied into
        // [measurement][column] form, using fMeasurementCount as the number of measurements.
        double[][] temp = new double[fMeasurementCount][mvArray.length];

        //transform array so it's measurement major

        for(int i = 0; i < fMeasurementCount; i++) //index over the measurements
            for(int j = 0; j < mvArray.length; j++) //index over the values per measurement
                temp[i][j] = mvArray[j][i]; //do a strided assignment

        mvArray = temp;
        int i = 0;
        int j = 0;

        //replace negative values with skip values
        for(i = 0; i < mvArray.length; i++) {
        	// Only for comparative group members, negative readings become 0 so that the next step
        	// treats them as missing.
        	for(j = 0; j < mvArray[i].length; j++) {
	        	if(true == fComparativeGroup) { //is comparative group member
	        		if(mvArray[i][j] < 0.0) mvArray[i][j] = 0.0;
	        	}
	        }
        }

        //get n for each column and the sum for each column
        for(i = 0; i < mvArray.length; i++) {
	        for(j = 0; j < mvArray[i].length; j++) {
				if(true == fComparativeGroup) {
					// Group members count only non-zero readings in n; otherwise every measurement
					// counts, zeros included, so a zero pulls the average down.
					if(0.0 != mvArray[i][j]) nMV[j]++;
				} else
					nMV[j]++;
               sumMV[j] += mvArray[i][j];
	        }
        }

        //get the average for each column
        for(i = 0; i < sumMV.length; i++) {
        	// A column with no counted readings averages 0 and adds nothing to total, so the other
        	// columns' shares still sum to about 100.
        	if(0 == nMV[i])
        		fAverageMV[i] = 0.0;
        	else
        	{
        		fAverageMV[i] = sumMV[i] / nMV[i];
        		total += fAverageMV[i];
        	}
        }

        //get the percentage for each mulitple value column
        for(i = 0; i < sumMV.length; i++) {
            fPercent[i] = (float) fAverageMV[i] / (float) total  * (float) 100.0;
            // Colours are looked up by original column before sorting, so each colour moves with
            // its column in the reorder below.
            fPercentColors[i] =
                    fValueColors[fISMData.getColorForMultipleValueIndex(i)];
        }
        
        // For example 10 columns set fOtherPercent, while exactly 8 do not.
        if(fPercent.length > kMAXNUMBEROFMV) fOtherPercent = true;
        else fOtherPercent = false;
        
        //sort averages from greatest to least
        fMultipleValueIndices = getLargestIndices(fAverageMV,fAverageMV.length);
        // The sorted arrays are rebuilt from clones, because reordering in place would overwrite
        // entries still waiting to be read.
        double[] tempAverage = fAverageMV.clone();
        int[] tempColor = fPercentColors.clone();
        float[] tempPercent = fPercent.clone();
        for(i = 0; i < tempAverage.length; i++) {
        	fAverageMV[i] = tempAverage[fMultipleValueIndices[i]];
        	fPercentColors[i] = tempColor[fMultipleValueIndices[i]];
        	fPercent[i] = tempPercent[fMultipleValueIndices[i]];
        }
        
        //consolidate the averages after kMAXNUMBEROFMV
        if(true == fOtherPercent) {
        	// Keeps the eight largest entries, whose slot 7 is then overwritten with the merged
        	// "Other" values.
        	float[] consolidateMVPercent = new float[kMAXNUMBEROFMV];
        	int[] consolidateMVColor = new int[kMAXNUMBEROFMV];
        	double[] consolidateMVAverage = new double[kMAXNUMBEROFMV];

        	System.arraycopy(fPercent,0,consolidateMVPercent,0,consolidateMVPercent.length);
        	System.arraycopy(fAverageMV,0,consolidateMVAverage,0,consolidateMVAverage.length);
        	System.arraycopy(fPercentColors,0,consolidateMVColor,0,consolidateMVColor.length);

        	float sum = 0.0f;
        	int count = 0;

        	// Starts at index 7, so the eighth largest is merged as well; with 10 columns the
        	// averages at sorted positions 7, 8 and 9 are combined and count is 3.
        	for(i = kMAXNUMBEROFMV-1; i < fAverageMV.length; i++) {
        		sum += fAverageMV[i];
        		count++;
        	}
        	// Other's share is 100 minus the top seven shares, clamped at 0 below, so the eight
        	// slices always account for the whole pie.
        	consolidateMVPercent[kMAXNUMBEROFMV-1] = 100.0f;
        	for(i = 0; i < kMAXNUMBEROFMV-1; i++) {
        		consolidateMVPercent[kMAXNUMBEROFMV-1] -= fPercent[i];
        	}
        	if(consolidateMVPercent[kMAXNUMBEROFMV-1] < 0.0f) consolidateMVPercent[kMAXNUMBEROFMV-1] = 0.0f;
        	// Other's average is the plain mean of the merged averages; for example 4, 2 and 3
        	// give 3.
        	consolidateMVAverage[kMAXNUMBEROFMV-1] = sum / count;
        	consolidateMVColor[kMAXNUMBEROFMV-1] =
        		fValueColors[fISMData.getColorForMultipleValueIndex(kMAXNUMBEROFMV-1)];

        	// With more than 24 columns, the eight legend colours are replaced by the first eight
        	// fValueColors in order.
        	if(fPercentColors.length > 24) {
                for(i = 0; i < consolidateMVColor.length; i++)
                    consolidateMVColor[i] = fValueColors[i];
            }

        	fPercent = consolidateMVPercent;
			fPercentColors = consolidateMVColor;
			fAverageMV = consolidateMVAverage;
        }
    }

    /**
     * Bucket i spans minTime + i*bucketSize to minTime + (i+1)*bucketSize; for example minTime 0
     * and size 300 give bucket 2 as 600..900. Both ends are inclusive, so a reading exactly on a
     * boundary counts in both neighbouring buckets.
     */
    private void setPercentPerTimeSlot() {
        double[][] temp =
                (double [][]) null;
        int i = 0;
        int j = 0;
        int bucketCount = fISMData.getBucketCount();
        long bucketSize = fISMData.getBucketSize();
        double[] value = fISMData.getValue();
        double[][] mvArray = fISMData.getMultipleValues();
        long[] time = fISMData.getTimes();
        long minTime = fISMData.getMinTime();

        //transform array so it's measurement major

        if(1 == fValueType) {
            // Single values need four columns per slot, one per quartile range of the max.
            fPercentPerTimeSlot = new float[bucketCount][4];
        } else {
            // Multiple values get a column per data column; only the first fPercent.length (at
            // most 8) are written.
            fPercentPerTimeSlot = new float[bucketCount][mvArray.length];
            // The non-group path needs [measurement][column] data, the same copy setMVStatistics
            // makes; the group path uses the original layout with per-member times.
            temp = new double[fMeasurementCount][mvArray.length];

            for(i = 0; i < fMeasurementCount; i++) //index over the measurements
                for(j = 0; j < mvArray.length; j++) //index over the values per measurement
                    temp[i][j] = mvArray[j][i]; //do a strided assignment
        }

        for(i = 0; i < bucketCount ; i++) {
            if(1 == fValueType) {
                setPercentPerTimeSlotForValue(minTime + (i * bucketSize),
                                              minTime + ((i + 1) * bucketSize), i,
                                              value, time);
            }
            else {
            	if(true == fComparativeGroup) {
                	// Comparative group members each carry their own timestamps, so the per-member
                	// time arrays are passed instead of the shared times.
                	setPercentPerTimeSlotForCG(minTime + (i * bucketSize),
                                              minTime + ((i + 1) * bucketSize), i,
                                              mvArray, fISMData.getMultipleTimes());
                 }
            	else {
                  setPercentPerTimeSlotForMV(minTime + (i * bucketSize),
                                              minTime + ((i + 1) * bucketSize), i,
                                              temp, time);
                 }
            }
        }

    }


    /**
     * Stops at the first time past end, so it relies on the times being in ascending order. It
     * uses the same quartile bounds of the overall max as setValueBuckets, so slot bands match the
     * pie. In a slot with no non-zero value count is 0, each entry becomes 0/0 (float NaN), and
     * SLABox's 0.0f < percent test then draws no band.
     */
    private void setPercentPerTimeSlotForValue(long begin, long end, int index,
                                          double[] value,
                                          long[] time) {
        int count = 0;
        double max = fISMData.getMax();
        int[] measurementsPerBucket = new int[4];

        if(0==fMeasurementCount)
        	return;
        //get n for each measurement
        for(int i = 0; i < value.length; i++) {
        	if(time[i] > end)
        		break;

	        if((time[i] >= begin)&&(0.0 != value[i])) {
		        if(value[i] < (0.25 * max)) {
		            measurementsPerBucket[0]++;
		            count++;
		        } else if(value[i] < (0.50 * max)) {
		            measurementsPerBucket[1]++;
		            count++;
		        } else if(value[i] < (0.75 * max)) {
		            measurementsPerBucket[2]++;
		            count++;
		        } else {
		            measurementsPerBucket[3]++;
		            count++;
		        }
	        }
        }

        //get the percentage for each value bucket
        for (int i = 0; i < fPercentPerTimeSlot[index].length; i++) {
            fPercentPerTimeSlot[index][i] = (float) measurementsPerBucket[i] /
                                              (float) count *
                                              (float) 100.0;
        }
    }

    /**
     * Averages each member's readings inside [begin, end], with negatives zeroed and zeros left
     * out of count as in setMVStatistics, then turns the averages into shares of their total.
     * Negatives are zeroed in the array that was passed in, so later buckets see the zeroed
     * values.
     */
    private void setPercentPerTimeSlotForCG(long begin, long end, int index,
                                          double[][] mvArray,
                                          long[][] time)  {

        if(0==fMeasurementCount)
        	return;
        //get average for group member for each measurement
        int n = mvArray.length;
        double[] sum = new double[n];
        int[] count = new int[n];
        double[] average = new double[n];
        double total = 0.0;

        for (int j =0 ;j<n;j++){
        	for(int i = 0; i < mvArray[j].length; i++) {
	        	if(time[j][i] > end)
	        		break;
		        if(time[j][i] >= begin) {
		        	if(mvArray[j][i]<0.0) //replace negative with skip
		        		mvArray[j][i]=0.0;
		        	if(0.0!=mvArray[j][i])
		        		count[j] += 1;
		        	sum[j]+=mvArray[j][i];
		        }
        	}
		}

        //now get the <sum/n> average for each member
		for (int i =0; i < sum.length; i++) {
			if(0 == count[i])
				average[i] = 0.0;
			else {
				average[i] = sum[i]/count[i];
				total += average[i];
			}
		}

		//get the percentage for each group member
        for(int i = 0; i < fPercent.length; i++) {
            // Member fMultipleValueIndices[i] goes into column i, so slot rows follow the same
            // largest-first order as the pie.
            fPercentPerTimeSlot[index][i] = (float) average[fMultipleValueIndices[i]] /
                                              (float) total *
                                              (float) 100.0;
			//clamp the percentage to 0..100
            if(fPercentPerTimeSlot[index][i] < 0.0f) fPercentPerTimeSlot[index][i] = 0.0f;
            if(fPercentPerTimeSlot[index][i] > 100.0f) fPercentPerTimeSlot[index][i] = 100.0f;
            // When Other is shown, slot 7 becomes the remainder after the first seven; for
            // example, seven entries summing to 85 leave 15.
            if((kMAXNUMBEROFMV-1 == i)&&(true == fOtherPercent)) {
            	fPercentPerTimeSlot[index][i] = 100.0f;
            	for(int j = 0; j < kMAXNUMBEROFMV-1; j++)
            		fPercentPerTimeSlot[index][i] -= fPercentPerTimeSlot[index][j];
            }
		}
    }
    /**
     * Takes [measurement][column] data with one shared time array and produces the same
     * largest-first slot percentages as setPercentPerTimeSlotForCG.
     */
    private void setPercentPerTimeSlotForMV(long begin, long end, int index,
                                          double[][] mvArray,
                                          long[] time) {
        if(0==fMeasurementCount)
        	return;
        // Rows are sized to the widest measurement so every column index has a sum and a count.
        int totalLength = getMaxLength(mvArray);
        double[] sum = new double[totalLength];
        int[] n      =  new int[totalLength];
        double[] average = new double[totalLength];
        int i = 0;
        int j = 0;
        double total = 0.0;

        //get n for each measurement
        for(i = 0; i < mvArray.length; i++) {
        	if(time[i] > end)
        		break;
            //get multiple value avg
            if((time[i] >= begin)&&((true != containsZero(mvArray[i]))||(false != fComparativeGroup))) {
                // Outside a comparative group, a measurement with any zero column is skipped
                // entirely. Group members keep every row, zero negative readings, and leave zeros
                // out of n.
                for(j = 0; j < totalLength; j++) {  
                	if(true == fComparativeGroup && mvArray[i][j] < 0.0)
                		mvArray[i][j] = 0.0;
                	if(0.0!=mvArray[i][j])      
                		n[j] += 1;
                	sum[j]+=mvArray[i][j];
                }
            }
        }
        for(i = 0; i < sum.length; i++) {
        	// Columns with no readings in this slot average 0 and do not add to total.
        	if(0 == n[i])
        		average[i] = 0.0;
        	else
        	{
        		average[i] = sum[i]/n[i];
        		total += average[i];
        	}
        }

        //get the percentage for each value bucket
        for(i = 0; i < fPercent.length; i++) {
            fPercentPerTimeSlot[index][i] = (float) average[fMultipleValueIndices[i]] /
                                              (float) total *
                                              (float) 100.0;
            if(fPercentPerTimeSlot[index][i] < 0.0f) fPercentPerTimeSlot[index][i] = 0.0f;
            if(fPercentPerTimeSlot[index][i] > 100.0f) fPercentPerTimeSlot[index][i] = 100.0f;
            // Same remainder rule for "Other" as in the comparative-group version, keeping slot 7
            // consistent with the pie.
            if((kMAXNUMBEROFMV-1 == i)&&(true == fOtherPercent)) {
            	fPercentPerTimeSlot[index][i] = 100.0f;
            	for(j = 0; j < kMAXNUMBEROFMV-1; j++)
            		fPercentPerTimeSlot[index][i] -= fPercentPerTimeSlot[index][j];
            }
        }
    }

      /**
       * Draws in a fixed order: background fill first, then frame, title and branding, the pie
       * with its legend and stats, the bucket strip with its labels, and the SLA text only for
       * service level.
       */
      public final void generateGIF() {


    fGDImage.gdImageFill(fXOffset+10,fYOffset+10,fFillColor);
    drawBorder();
    displayGraphTitle(fISMData.getTitleStrings());
    drawBranding(Monitor.GetGraphBrand() );
    generatePieView(fXCenter,fYCenter);
    drawSLABoxes(fISMData.getMinTime(),fISMData.getMaxTime(),
    fISMData.getSLABuckets());
    drawSLALabels(fISMData.getMinTime(),fISMData.getMaxTime(),
    fISMData.getSLABuckets().length);
    if(kSLA == fValueType)
      drawSLA();

}

    /**
     * drawPieChart works on fractions (its 0.01 and 0.99 tests and the angle = fraction * 2π), so
     * fPercent is scaled down to 0..1 around that call and then back up, because drawPieTable and
     * SLABox read fPercent in the 0..100 range. pieCorrection shifts the legend right by one
     * character width for each character the longest text is short of fPieViewCorrection (26 at
     * scale 1, 20 below it; "*+" is a unary plus).
     * For example, longest 20 and width 6 give 36 pixels; at scale 1, tableX = 400 - 369 + 36 =
     * 67, and it is clamped at 0.
     */
    private void generatePieView(int Cx,int Cy) { //cx, cy is the center of the generated pie chart
      // With no measurements only the empty pie outline and the count row are drawn, with no
      // legend.
      if(0==fMeasurementCount){
          drawPieChart(Cx,Cy);
          drawStats(((Cx+fStatsTableOffset)),(Cy-fPieRadius));
          return;
      }
      String text[] = getText();
      //shift the legend according to the longest legend text
      int longestLength   = UtilityStringFunction.GetLongestLength(text);
      int pieCorrection = (fPieViewCorrection-longestLength)*+fGDFont.w;
      for(int i = 0; i < fPercent.length; i++)
      fPercent[i] = fPercent[i]/(float)100;
      drawPieChart(Cx,Cy);
      for(int i = 0; i < fPercent.length; i++)
      fPercent[i] = fPercent[i]*(float)100;
      // The service-level legend sits at Cx - fPieLegendOffset (195 at scale 1) with no text-width
      // shift.
      if(kSLA == fValueType)
	  drawPieTable(((Cx-fPieLegendOffset)), (Cy-fPieRadius), Cy+fPieRadius, text);
      else {
	  int tableX = Cx-(int)(1.8*fPieLegendOffset)+pieCorrection;
	  drawPieTable((tableX < 0 ? 0 : tableX), (Cy-fPieRadius), Cy+fPieRadius, text);
      }
      // The stats table starts 75 pixels right of the pie centre at scale 1, level with the top of
      // the pie.
      drawStats((Cx+fStatsTableOffset), (Cy-fPieRadius));
  }

  /**
   * Returns legend lines in the same order as fPercent and fPercentColors. fValueType only takes
   * the three values setValueType assigns.
   */
  private String[] getText() {
      String[] unpaddedText;
      String[] outputText;
      switch(fValueType) {
        case kSLA:
            unpaddedText = new String[]{"Good",
                                                   "Marginal",
                                                   "Failed"
                                                   };
            outputText = UtilityStringFunction.AddSpace(unpaddedText);
            return outputText;

        case kVALUE:
            unpaddedText = new String[4];
            // The first range starts at the smallest individual value when the data has negatives,
            // otherwise at 0. For example max 200 gives ranges bounded by 50, 100 and 150, printed
            // with three decimals.
            if(fISMData.getNegativeValues()){
              unpaddedText[0] = "0 - 25%   ("+
                                              formatPercent(fISMData.getMinIndividualValue())+" - "+
                                              formatPercent(fISMData.getMax()*0.25)+
                                              ") ";
            }else{
              unpaddedText[0] = "0 - 25%   ("+
                                              formatPercent(0.0)+" - "+
                                              formatPercent(fISMData.getMax()*0.25)+
                                              ") ";
            }

            unpaddedText[1] = "25 - 50%  ("+
                                              formatPercent(fISMData.getMax()*0.25)+" - "+
                                              formatPercent(fISMData.getMax()*0.50)+
                                              ") ";
            unpaddedText[2] = "50 - 75%  ("+
                                              formatPercent(fISMData.getMax()*0.50)+" - "+
                                              formatPercent(fISMData.getMax()*0.75)+
                                              ") ";
            unpaddedText[3] = "75 - 100% ("+
                                              formatPercent(fISMData.getMax()*0.75)+" - "+
                                              formatPercent(fISMData.getMax())+
                                              ") ";
            outputText = UtilityStringFunction.AddSpace(unpaddedText);
            return outputText;

        case kMULTIPLEVALUE:
            // Names are taken in largest-first order; slot 7 is renamed "Other" when columns were
            // merged.
            String[] tempMVNames = fISMData.getMultipleValueNames();
            String[] mvNames = new String[fPercent.length];
            for(int i=0; i<fPercent.length; i++)
                mvNames[i] = tempMVNames[fMultipleValueIndices[i]];
            
            //if more than kMAXNUMBEROFMV, consolidate
            if(true == fOtherPercent)
            	mvNames[kMAXNUMBEROFMV-1] = "Other";
            
            // Names are cut to fLongestString characters (30 at scale 1, 24 below) before the
            // average is appended to each.
            String[] truncatedMVNames = UtilityStringFunction.truncateListForImages(mvNames, fLongestString);
            unpaddedText = UtilityStringFunction.AddSpace(truncatedMVNames);
            for(int i = 0; i < unpaddedText.length; i++)
              unpaddedText[i] = unpaddedText[i]	+
                                                      "  "					+
                                                      formatPercent(fAverageMV[i])	+
                                                      " ";
            outputText = UtilityStringFunction.AddSpace(unpaddedText);
              return outputText;

        default:
          return null;
      }
  }

  /**
   * Draws the outline and fills the whole disc with the first colour, then for each later slice
   * draws a boundary line at its cumulative end angle and floods its inside. Angle 0 points
   * straight up and angles grow clockwise on screen, since x uses sin and y is yCenter minus cos.
   * For example fraction 0.25 gives angle π/2 and a line to the 3 o'clock point.
   */
  private void drawPieChart(int xCenter, int yCenter) {
          double[] percentAngles =null;
          fGDImage.gdImageArc(xCenter,yCenter,fPieDiameter,fPieDiameter,0,360,fDarkColor);
          if(0==fMeasurementCount)
        	return;
          percentAngles = new double[fPercent.length];

        //now fill the clock face with color
        fGDImage.gdImageFill(xCenter,yCenter,fPercentColors[0]);
        //nothing more to draw if all slices after the first are below 1 percent
        for(int k = 1; k < fPercent.length && !(fPercent[k] > 0.01); k++) {
          if(k == (fPercent.length - 1))
            return;
        }

        // Angles are cumulative; slice 0 needs no fill of its own because the disc already has its
        // colour.
        percentAngles[0] = fPercent[0] * 2.0f * Math.PI;
        for(int i = 1; i < percentAngles.length; i++) {
                percentAngles[i] = fPercent[i] * 2.0f * Math.PI + percentAngles[i - 1];
                if(fPercent[i] > 0.99) { //case where a pie is 100%
                    fGDImage.gdImageFill(xCenter,yCenter,fPercentColors[i]);
                        return;
                }
        }
        // End boundary of slice 0, drawn only when that slice is above 1%.
        float startX = (float)(fPieRadius * Math.sin(percentAngles[0]) );
        float startY = (float)(fPieRadius * Math.cos(percentAngles[0]) );

        if(fPercent[0] > 0.01) { //filter out small percentages
        fGDImage.gdImageLine(xCenter,yCenter,xCenter+(int)startX,
                                                       Math.abs(yCenter-(int)startY),fDarkColor);
        }
        for(int i = 1; i < percentAngles.length; i++) {
                float tempX = (float)(fPieRadius * Math.sin(percentAngles[i]) );
        float tempY = (float)(fPieRadius * Math.cos(percentAngles[i]) );


                if(fPercent[i] > 0.01) { //filter out small percentages
            fGDImage.gdImageLine(xCenter,yCenter,xCenter+(int)tempX,
                                                           Math.abs(yCenter-(int)tempY),fDarkColor);
                        // Each fill point sits at the middle angle of the slice and at radius/1.1
                        // (about 91% of the radius), so it lands inside that slice between its two
                        // boundary lines.
                        double angleOfMidway=(percentAngles[i]-percentAngles[i-1])/2+percentAngles[i-1];
            float midwayX = (float)(fPieRadius * Math.sin(angleOfMidway) / 1.1);
            float midwayY = (float)(fPieRadius * Math.cos(angleOfMidway) / 1.1);

            fGDImage.gdImageFill(xCenter+(int)midwayX,Math.abs(yCenter-(int)midwayY),
                                                           fPercentColors[i]);
        }
    }
  }

  /**
   * Row spacing divides the legend height (2 × radius) into slots. With "Other" it uses 10 slots,
   * with up to 4 categories 5 slots, and otherwise n + 2 slots. For example 120 pixels and three
   * service-level rows give a 24-pixel step.
   */
  private void drawPieTable(int x1, int y1, int y2, String[] text) {

	  int yStep = 0;

	  if (true == fOtherPercent) {
        yStep = (int) ((float) (y2 - y1) / (float) 10);
      } else {
        if (fPercentColors.length <= 4)
          yStep = (int) ((float) (y2 - y1) / (float) 5);
        else
          yStep = (int) ((float) (y2 - y1) / (float) (fPercentColors.length + 2));
      }

    int boxSide = fLegendBoxSide;
    int boxStartX = x1;
    int boxStartY = y1;
    int maxWidth = 0;

    for(int i = 0; i < fPercentColors.length; i++) {
        // Box and text are both pushed down by boxSide from the row position so each label lines
        // up with its colour box.
        drawLegendBox(boxStartX, boxStartY+((i + 1) * yStep) + boxSide, boxSide, fPercentColors[i]);

        //get the maximum text width
        if(text[i].length() > maxWidth)
        	maxWidth = fGDFont.w * text[i].length();

        String temp = text[i];
        // Each row ends with the category percentage in 0..100, which is why generatePieView
        // restores fPercent before calling this.
        temp = temp + UtilityStringFunction.PadSpaceBefore(formatPercent(fPercent[i]) + "%", 7);
        fGDImage.gdImageString(fGDFont, x1 + (2 * boxSide), y1 + ((i + 1) * yStep) - (boxSide / 10) + boxSide,
                                 temp, fGridColor);
    }
    // Column headers appear only when there is data: "Range Frequency" for single values and
    // "Averages" for multiple values.
    if((kVALUE == fValueType) && (0 != fMeasurementCount))
        fGDImage.gdImageString(fGDFontmb, x1 + (boxSide * 10), y1, "Range    Frequency", fGridColor);
    if((kMULTIPLEVALUE == fValueType) && (0 != fMeasurementCount))
        fGDImage.gdImageString(fGDFontmb, x1 + maxWidth, y1, "Averages", fGridColor);
  }

  /**
   * The fill is inset by one pixel on every side so the grid-colour outline stays visible.
   */
  private void drawLegendBox(int x1, int y1, int boxSide, int color) {
        fGDImage.gdImageRectangle(x1, y1, x1 + boxSide, y1 + boxSide, fGridColor);
        fGDImage.gdImageFilledRectangle(x1 + 1, y1 + 1, x1 + boxSide - 1, y1 + boxSide - 1, color);
  }

    /**
     * The default-locale format with minimum digits above maximum prints exactly 2 decimals for
     * service level and 3 otherwise. For example 12.5 gives "12.50" or "12.500" in a locale using
     * '.'.
     */
    private String formatPercent(double d) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        if(kSLA == fValueType)
    	  nf.setMinimumFractionDigits(2);
        else
    	  nf.setMinimumFractionDigits(3);
		return nf.format(d);
    }
  /**
   * The first column lists count, first, last and average poll, spaced fStatsBoxDeltaY1 apart (25
   * at scale 1); with no measurements only the count row is drawn.
   */
  private void drawStats(int orginX, int orginY) {
  	int kLINESPACE = fStatsBoxDeltaY1; //gap between lines
    int ty1 = orginY;
    int ty2 = ty1 + kLINESPACE;
    int ty3 = ty1 + (kLINESPACE + kLINESPACE);
    int ty4 = ty1 + (kLINESPACE + kLINESPACE + kLINESPACE);
    int ty5 = ty1 + (kLINESPACE + kLINESPACE + kLINESPACE + kLINESPACE);
	int tx1 = orginX;

  	String tempFirst = convertTime(fFirstMeasurement);
  	String tempLast  = convertTime(fLastMeasurement  );
  	String tempAve  = new Long(fAveragePoll).toString();
	String tempCount;
	String[] tempStats1;
	String[] tempStats2;
	String[] tempStats3;
	// A comparative group with multiple values shows the number of non-zero readings rather than
	// the measurement count.
	if((true==fComparativeGroup)&&(kMULTIPLEVALUE==fValueType))
		tempCount = new Long(fCGMeasurementCount).toString();
	else
		tempCount = new Long(fMeasurementCount).toString();

    tempStats1 = new String[4];
    tempStats1[0] = "Number";

    tempStats1[1] = "First";
    tempStats1[2] = "Last";
    tempStats1[3] = "Avrg Poll(s)";
    tempStats2 = new String[5];
    tempStats2[0] = "Min";
    tempStats2[1] = "Mean";
    tempStats2[2] = "Max";
    tempStats2[3] = "Std Dev";
    tempStats2[4] = "Trend";

	  tempStats3 = new String[4];
      tempStats3[0] = tempCount;
      tempStats3[1] = tempFirst;
      tempStats3[2] = tempLast;
      tempStats3[3] = tempAve;

     tempStats1 = UtilityStringFunction.AddSpace(tempStats1);
     tempStats2 = UtilityStringFunction.AddSpace(tempStats2);
     UtilityStringFunction.PadSpaceBefore(tempStats3);

    fGDImage.gdImageString(fGDFontmb, tx1, ty1, "Measurements Breakdown", fGridColor);
    fGDImage.gdImageString(fGDFont, tx1, ty2, tempStats1[0] + " " + tempStats3[0], fGridColor);
    if(0!=fMeasurementCount){
        fGDImage.gdImageString(fGDFont, tx1, ty3, tempStats1[1] + " " + tempStats3[1], fGridColor);
        fGDImage.gdImageString(fGDFont, tx1, ty4, tempStats1[2] + " " + tempStats3[2], fGridColor);
        fGDImage.gdImageString(fGDFont, tx1, ty5, tempStats1[3] + " " + tempStats3[3], fGridColor);
    }

    // The second column (min to trend) appears only for single values with data.
    if((kVALUE == fValueType) &&(0!=fMeasurementCount)) {

    	UtilityStringFunction.PadSpaceBefore(fExtraStatistics);
    	String[] tempString = new String[] {(tempStats1[0] + " " + tempStats3[0]),
							    			(tempStats1[1] + " " + tempStats3[1]),
							    			(tempStats1[2] + " " + tempStats3[2]),
							    			(tempStats1[3] + " " + tempStats3[3])
							    			};
      	int statsSpacer = UtilityStringFunction.GetLongestLength(tempString);
       	// The second column starts right of the widest first-column line. For example a longest
       	// line of 20 characters, font width 6 and correction 6 give 6 × 26 - 12 = 144 pixels.
       	tx1 = tx1 + ((fGDFont.w * (statsSpacer + fStatsBoxStringCorrection)) - (fStatsBoxStringCorrection * 2));
	    kLINESPACE = fStatsBoxDeltaY2; //gap between lines
	  	// The second column starts fStatsBoxDeltaY3 lower and uses the tighter fStatsBoxDeltaY2
	  	// spacing.
	  	ty1 = ty1 + fStatsBoxDeltaY3;
	    ty2 = ty1 + kLINESPACE;
	    ty3 = ty1 + (kLINESPACE + kLINESPACE);
	    ty4 = ty1 + (kLINESPACE + kLINESPACE + kLINESPACE);
	    ty5 = ty1 + (kLINESPACE + kLINESPACE + kLINESPACE + kLINESPACE);
	    fGDImage.gdImageString(fGDFont, tx1, ty1, tempStats2[0] + " " + fExtraStatistics[0], fGridColor);
	    fGDImage.gdImageString(fGDFont, tx1, ty2, tempStats2[1] + " " + fExtraStatistics[1], fGridColor);
	    fGDImage.gdImageString(fGDFont, tx1, ty3, tempStats2[2] + " " + fExtraStatistics[2], fGridColor);
	    fGDImage.gdImageString(fGDFont, tx1, ty4, tempStats2[3] + " " + fExtraStatistics[3], fGridColor);
	    fGDImage.gdImageString(fGDFont, tx1, ty5, tempStats2[4] + " " + fExtraStatistics[4] + "%", fGridColor);// Percent for Trend
    }

    return;
  }

  /**
   * Converts seconds to a Date in the JVM default time zone. Granularities 0 to 3 print
   * day/month/two-digit year plus time, 4 to 6 print only the time, and any other value prints an
   * empty string.
   */
  public final String convertTime(long timeInSeconds) {

      Date dt           =  new Date(timeInSeconds * 1000);
      GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
      cal.setTime(dt);
      int fullYear = cal.get( Calendar.YEAR );

      int Month = cal.get(Calendar.MONTH );
      int Date  = cal.get(Calendar.DATE );
      int Hour  = cal.get(Calendar.HOUR_OF_DAY );
      int Min   = cal.get(Calendar.MINUTE);
      int Sec   = cal.get(Calendar.SECOND);
      // Calendar.MONTH counts from zero, so one is added before printing.
      Month++;

      String year = new Integer(fullYear).toString();
      // Drops the first two digits of a four-digit year.
      year = year.substring(2);
      switch(fGranular) {
        case 0:
        case 1:
        case 2:
        case 3:
          return(UtilityCalendar.AddZeroToDigit(Date) + "/" + UtilityCalendar.AddZeroToDigit(Month) + "/" +
                 year + " " + UtilityCalendar.AddZeroToDigit(Hour) + ":" + UtilityCalendar.AddZeroToDigit(Min) + ":" + UtilityCalendar.AddZeroToDigit(Sec));
        case 4:
        case 5:
        case 6:
          return(UtilityCalendar.AddZeroToDigit(Hour) + ":" + UtilityCalendar.AddZeroToDigit(Min) + ":" + UtilityCalendar.AddZeroToDigit(Sec));
        default:
          return("");
      }

  }

  //draw sla boxes
  protected final void drawSLABoxes(long minTime,
                               long maxTime,
                               int[] sla) {

      // Each status gets an equal share of the range by long division; for example a span of 86400
      // over 24 statuses gives 3600 each. fPercentPerTimeSlot must have at least sla.length rows.
      int valueColor = 0;
      long step = (maxTime - minTime) / sla.length;

      for(int i = 0; i < sla.length; i++) {
          // Comparative groups colour every box the light colour, so only the stacked bands carry
          // information.
          if(true == fComparativeGroup)
              valueColor = fLightColor;
          else {
              switch(sla[i]) {
                case 1: //good
                    valueColor = fGreenColor;
                    break;

                case 2: //marginal
                    valueColor = fYellowColor;
                    break;

                case 3: //failed
                    valueColor = fRedColor;
                    break;

                default:
                    valueColor = fLightColor; //show invalid data as lightLightGray
              }
          }
            SLABox(minTime + (step * i),
                       minTime + (step * (i + 1)), valueColor, fPercentPerTimeSlot[i]);
      }
        // Frames the whole stacked area from its bottom (fSLABigBoxYStart) to its top
        // (fSLABigBoxYEnd).
        fGDImage.gdImageRectangle(getXPos(minTime) - fStatsBreakdownXOffset1, fSLABigBoxYStart,
                                  getXPos(maxTime) - fStatsBreakdownXOffset2, fSLABigBoxYEnd, fGridColor);

        String temp;
	    // Labels 0, 25, 50, 75 and 100% a quarter of the box height apart (27 pixels for 110); the
	    // inner lines are drawn only for 25, 50 and 75.
	    int boxHeight = fYSLABoxHeight;
	    int yStep = boxHeight/4;
	    for(int i=0;i<5;i++){
	      temp = new Integer(i*25).toString();
        temp += " %";
        fGDImage.gdImageString(fGDFont,getXPos(minTime )-fStatsBreakdownXOffset3,fYOffset+fYDim+fSLABoxStart+fYSLAOffset-fStatsBreakdownYOffset1-(i*yStep),temp,fGridColor);
        if(0<i && i<4)
          fGDImage.gdImageLine(getXPos(minTime)-fStatsBreakdownXOffset1,
                               fYOffset+fYDim+fSLABoxStart+fYSLAOffset-fStatsBreakdownYOffset2-(i*yStep),getXPos(maxTime )-fStatsBreakdownXOffset5,
                               fYOffset+fYDim+fSLABoxStart+fYSLAOffset-fStatsBreakdownYOffset2-(i*yStep),-2);
      }

  }


  //draw sla box
  protected final void SLABox( long minTime,
                           long maxTime,
                           int valueColor,
                           float[] percent ) {
        // The status strip sits below the graph area, shifted by the scaled SLA offset.
        int y1 = fYOffset+fYDim+fSLABoxStart+fYSLAOffset;
        int y2 = fYOffset+fYDim+fSLABoxEnd+fYSLAOffset;
      int x1 = getXPos(minTime)-fStatsBreakdownXOffset6;
        int x2 = getXPos(maxTime )-fStatsBreakdownXOffset5;
      int tickLength = (fSLABoxEnd-fSLABoxStart)/2;
        boolean finished = false;
        fGDImage.gdImageFilledRectangle(x1, y1, x2, y2, valueColor);
        GregorianCalendar cal     = new GregorianCalendar(TimeZone.getDefault());
      Date tempDate     =  new Date(minTime * 1000);
      cal.setTime(tempDate);
      // At axis granularity 2, a result of 1 from GetDayOfWeek marks the box's lower-left corner
      // and a result of 7 its lower-right corner.
      if(2 == fAxisGranularity){ //draw tick mark for each day
          if(UtilityCalendar.GetDayOfWeek(cal)==1 ){
              fGDImage.gdImageLine(x1,y2,x1,y2-tickLength,fGridColor);
              fGDImage.gdImageLine(x1,y2,x1+tickLength,y2,fGridColor);
          }else if(UtilityCalendar.GetDayOfWeek(cal)==7){
              fGDImage.gdImageLine(x2,y2,x2,y2-tickLength,fGridColor);
              fGDImage.gdImageLine(x2,y2,x2-tickLength,y2,fGridColor);
          }
      }
      // Outside a comparative group, a box with invalid status (light colour) gets no bands.
      if(fLightColor==valueColor&&false==fComparativeGroup)
          return;

      int endY = fSLABigBoxYStart;
        // Bands stack upward from the bottom; each positive share raises startY by share/100 of
        // the height. For example 50% of 110 is 55 pixels, so the band runs from 307 up to 252.
        int startY = fSLABigBoxYStart;
        for(int i=0;i<percent.length;i++) {

            int tempStart = 0;

            if(0.0f<percent[i]) {
                tempStart = startY;
                startY-=(int)(percent[i]/100*fYSLABoxHeight);

                // The last non-zero category stretches to the top edge, so truncation gaps never
                // show, and finished stops the loop after its fill.
                if(i==percent.length-1){
                    finished=true;
                    startY = fSLABigBoxYEnd;
                }else{
                    // Looks ahead: if every later entry is zero, the current band is the last one.
                    int k=i+1;
                    for(;k<percent.length&&0.0f==percent[k];k++){
                        if(k==percent.length-1){
                            startY = fSLABigBoxYEnd;
                            finished=true;
                        }
                    }
                }
                  fGDImage.gdImageFilledRectangle(x1, startY, x2,
                    tempStart, fPercentColors[i]);
                if(true == finished)
                    break;
                // A grid line separates each band from the one above it.
                fGDImage.gdImageLine(x1,startY,x2,startY,fGridColor);
            }
        }
  }

  /**
   * Uses the same equal-step division as drawSLABoxes, so each label lines up with its box.
   */
  protected final void drawSLALabels(long minTime, long maxTime, int numLabels) {
   long step = (maxTime - minTime) / numLabels;
   for(int i = 0; i < numLabels; i++) {
        SLALabel(minTime + (step * i), minTime + (step * (i + 1)) );
   }
  }

  /**
   * Granularities 5, 6 and 7 label the box start; the others label its midpoint. In both cases the
   * text is centred on the box midpoint and drawn in the fill colour just inside the strip.
   */
  protected final void SLALabel( long minTime, long maxTime) {
      long midPoint = ((maxTime - minTime) / 2) + minTime;
      String label = null;
      if( (5 == fAxisGranularity) || (6 == fAxisGranularity) || (7 == fAxisGranularity))
          label = generateTimeString(minTime);
      else
          label = generateTimeString(midPoint);

      fGDImage.gdImageString(fGDFont,getXPos(midPoint)-(label.length()*fGDFont.w)/2-fStatsBreakdownXOffset2,
                                            fYOffset+fYDim+fSLABoxStart+fYSLAOffset+1,label,fFillColor);

  }


    /**
     * slaArray holds six thresholds: entries 0 to 2 (failed%, marginal%, good%) describe an SLA
     * failure and entries 3 to 5 a marginal one. A failed or marginal threshold of 100 or more, or
     * a good threshold of 0 or less, switches that condition off. For example 10, 100, 80 print
     * "If percent failed > 10.0 or", "if percent good < 80.0", "then SLA is failed".
     */
    private void drawSLA() {
        float[] slaArray = fISMData.getSLA();
        String[] sla = new String[6];
        if(slaArray[0] < 100.0f)
          sla[0] = "If percent failed > " + slaArray[0];
        else
          sla[0] = "";
        if(slaArray[1] < 100.0f) {
          if(sla[0].equals(""))
            sla[1] = "If percent marginal > " + slaArray[1];
          else {
            sla[0] = sla[0] + " or";
            sla[1] = "if percent marginal > " + slaArray[1];
          }
        } else
          sla[1] = "";
        if(slaArray[2] > 0.0f) {
          if(sla[0].equals("") && sla[1].equals(""))
            sla[2] = "If percent good < " + slaArray[2];
          else {
            if(sla[1].equals(""))
              sla[0] = sla[0] + " or";
            else
              sla[1] = sla[1] + " or";

            sla[2] = "if percent good < " + slaArray[2];
          }
        } else
          sla[2] = "";

        // One row counter runs through both blocks, so the marginal conditions continue directly
        // below the failed ones.
        int yOffset = 0;
        // The title sits at three quarters of fSLAY (60 at scale 1) above the first condition row
        // at 80.
        fGDImage.gdImageString(fGDFontmb,fSLAX,(3*fSLAY)/4, "Service Level Agreement", fGridColor);
        for(int i = 0; i < 3; i++) {
          if(!sla[i].equals("")) {
            fGDImage.gdImageString(fGDFont,fSLAX, fSLAY+ (yOffset * fSLAYDelta), sla[i], fGridColor);
            yOffset++;
          }
        }
        if(yOffset != 0) {
          fGDImage.gdImageString(fGDFont,fSLAX, fSLAY + (yOffset * fSLAYDelta), "then SLA is failed", fGridColor);
          yOffset++;
        }

        if(slaArray[3] < 100.0f)
          sla[3] = "If percent failed > " + slaArray[3];
        else
          sla[3] = "";
        if(slaArray[4] < 100.0f) {
          if(sla[3].equals(""))
            sla[4] = "If percent marginal > " + slaArray[4];
          else {
            sla[3] = sla[3] + " or";
            sla[4] = "if percent marginal > " + slaArray[4];
          }
        } else
          sla[4] = "";
        if(slaArray[5] > 0.0f) {
          if(sla[3].equals("") && sla[4].equals(""))
            sla[5] = "If percent good < " + slaArray[5];
          else {
            if(sla[4].equals(""))
              sla[3] = sla[3] + " or";
            else
              sla[4] = sla[4] + " or";

            sla[5] = "if percent good < " + slaArray[5];
          }
        } else
          sla[5] = "";

        for(int i = 3; i < 6; i++) {
          if(!sla[i].equals("")) {
            fGDImage.gdImageString(fGDFont,fSLAX, fSLAY + (yOffset * fSLAYDelta), sla[i], fGridColor);
            yOffset++;
          }
        }
        if(!sla[3].equals("") || !sla[4].equals("") || !sla[5].equals("")){
          fGDImage.gdImageString(fGDFont,fSLAX, fSLAY+ (yOffset * fSLAYDelta), "then SLA is marginal", fGridColor);
        }

        return;

    }

  /**
   * Each layout constant is multiplied by the scale and truncated; for example 0.75 gives diameter
   * 90, radius 45 and centre (300, 90). Below scale 1 the smaller fGDFontt font, 24-character
   * names and a correction of 20 are chosen.
   */
  private void setImageScaling(double aScale) {
      fPieDiameter    = (int) (kPIEDIAMETER   * aScale);
      fPieRadius      = (int) (kPIERADIUS     * aScale);
      fYSLAOffset     = (int) (kYSLAOFFSET * aScale);
      fXSLAOffset     = (int) (kXSLAOFFSET * aScale);
      fYSLABoxHeight  = (int) (kYSLABOXHEIGHT * aScale);
      fXCenter        = (int) (kXCENTER       * aScale);
      fYCenter        = (int) (kYCENTER       * aScale);
      fPieLegendOffset= (int) (kPIELEGENDOFFSET* aScale);
      fStatsTableOffset=(int) (kSTATSTABLEOFFSET* aScale);
      fSLAX           = (int) (kSLAX    * aScale);
      fSLAY           = (int) (kSLAY    * aScale);
      fSLAYDelta      = (int) (kSLAYDELTA    * aScale);
      fSLABigBoxYStart= (int) (kSLABIGBOXYSTART    * aScale);
      fSLABigBoxYEnd  = (int) (kSLABIGBOXYEND    * aScale);
      fStatsBreakdownXOffset1 = (int) (kSTATSBREAKDOWNXOFFSET1 * aScale);
      fStatsBreakdownXOffset2 = (int) (kSTATSBREAKDOWNXOFFSET2 * aScale);
      fStatsBreakdownXOffset3 = (int) (kSTATSBREAKDOWNXOFFSET3 * aScale);
      fStatsBreakdownXOffset4 = (int) (kSTATSBREAKDOWNXOFFSET4 * aScale);
      fStatsBreakdownXOffset5 = (int) (kSTATSBREAKDOWNXOFFSET5 * aScale);
      fStatsBreakdownXOffset6 = (int) (kSTATSBREAKDOWNXOFFSET6 * aScale);
      fStatsBreakdownYOffset1 = (int) (kSTATSBREAKDOWNYOFFSET1 * aScale);
      fStatsBreakdownYOffset2 = (int) (kSTATSBREAKDOWNYOFFSET2 * aScale);

      fStatsBoxDeltaY1 = (int) (kSTATSBOXDELTAY1 * aScale);
      fStatsBoxDeltaY2 = (int) (kSTATSBOXDELTAY2 * aScale);
      fStatsBoxDeltaY3 = (int) (kSTATSBOXDELTAY3 * aScale);
      fStatsBoxStringCorrection  = (int) (kSTATSBOXSTRINGCORRECTION * aScale);

      if( aScale < 1) {
          fGDFont   = fGDFontt; //font nearest to scaled size is selected
          fLongestString = 24;
          fPieViewCorrection = 20;
      }else{
          fGDFont   = fGDFonts; //font nearest to scaled size is selected
          fLongestString = kLONGESTSTRING;
          fPieViewCorrection = kPIEVIEWCORRECTION;
      }

  }
  /**
   * Sorts a clone in descending order with pairwise swaps, swapping an index array alongside, so
   * the input is untouched. For example [10, 30, 20] returns [1, 2, 0].
   */
  private int[] getLargestIndices(double[] d, int count) throws CloneNotSupportedException {
        int[] result = new int[count];
        int[] indices = new int[d.length];
        int n = 0;
        double[] dClone = d.clone();

        double temp = 0.0;

        //initialize indices to sequential integers
        for(int i = 0; i < indices.length; i++)
          indices[i] = i;
        //sort the double array (and the int array);
        for(int i = 0; i < dClone.length-1; i++) {
          for(int j = i+1; j < dClone.length; j++) {
            if(dClone[i] < dClone[j]) {
              temp = dClone[i];
              dClone[i] = dClone[j];
              dClone[j] = temp;
              n = indices[i];
              indices[i] = indices[j];
              indices[j] = n;
            }
          }
        }
        for(int i = 0; i < result.length; i++) result[i] = indices[i];
        return result;
  }
    /**
     * Used by setPercentPerTimeSlotForMV to skip, outside a comparative group, any measurement
     * with a zero (missing) column.
     */
    private boolean containsZero(double[] mvArray) {
        for(int i = 0; i < mvArray.length; i++) {
          if(0.0 == mvArray[i]) return true;
        }

        return false;
    }
    /**
     * Length of the widest row; 0 when there are no rows.
     */
    private int getMaxLength(double mvArray[][]) {
        int l = 0;
        for(int i = 0; i < mvArray.length; i++)
          if(mvArray[i].length > l) l = mvArray[i].length;

        return l;
    }
}
