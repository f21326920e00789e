package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Collection of data parsed from the input string for a single profile entry
 * (monitor item).
 */
public final class EntryObject implements Serializable
{
	/**
	 * Not serialized: after deserialization this stays null until setInputString is called, and
	 * every method that reads input or writes hidden fields uses it.
	 */
	private transient InputString fInputString;
	
	private final String          fProfile;
	private final String          fMonitor;
	private       String[]        fFieldValues;
	
	private final GenericMonitor  fMonitorObject;
	
	private boolean               fActive;
	
	private boolean               fProxy;
	private boolean               fFollowRedirects;
	private boolean               fDynamicContent;
	private boolean               fRecursiveLookups;
	
	private final boolean         fCorrupt;
	
	private final int             fFieldCount;
	private Parameter             fParameter;
	private RegexpCollection      fRegexpCollection;
	private ThresholdSLA          fThresholdSLA;
	private DiscreteValueSLA      fDiscreteValueSLA;
	
	private long                  fHashcodeLong;
	private String                fHashcodeString;
	private String[]              fMatched;
	private String                fLineNumber;

	private ProxyObject           fProxyObject;
	
	private EntryGroupType        fEntryGroupType;
	
	private final CurrentStatusObject fCurrentStatusObject;
	private HourStatusObject          fHourStatusObject;
	
	private String                fPartialDatalogFileName;
	
	/**
	 * Creates a new EntryObject from the given parameters.
	 *
	 * @param	monitor	the monitor (measurand) of this entry item
	 * @param	profile	the profile containing this entry item
	 * @param	in		The test InputString for the web page.
	 */
	public EntryObject(String monitor, String profile, InputString in)
	{
		fInputString = in;
		fProfile     = profile;
		// Stored lower-cased so pool lookups and the equalsIgnoreCase checks below see one form;
		// buildPartialDatalogFileName upper-cases it again for the name prefix.
		fMonitor     = monitor.toLowerCase();
		
		fMonitorObject = MonitorPool.getInstance().getMonitor(fMonitor);
		// The monitor's field count fixes the size of fFieldValues; the last slot is always
		// treated as the description.
		fFieldCount = fMonitorObject.getNumberOfFields();
		fFieldValues = new String[fFieldCount];

		fCorrupt = false;
				
		fParameter = new Parameter(in);
		
		fProxyObject = new ProxyObject(in); 
		
		// Dynamic monitor with one of these actions and neither Expanded nor Contracted present:
		// the group type is copied from the entry stored in the profile. If the input has no
		// profile path, fEntryGroupType stays null.
		if (  GUITemplateUtility.containsDynamicMonitor(in.getValue("Monitor")) &&
			  ( (in.getAction() == 14) ||
				(in.getAction() == 15) ||
				(in.getAction() == 54) ||
				(in.getAction() == 43) ||
				(in.getAction() == 44) ) &&
			  (in.getValue("Expanded") == null) &&
			  (in.getValue("Contracted") == null) )
		{
			UtilityErrorlog.Add("Reading from profile dynamic monitor [" + in.getValue("Monitor") + "]...", 0);
			
			String path = in.getProfile();
			EntryObject dynamic = null;
			if(path != null)
			{
				ProfileXML profilexml = ProfileData.GetProfileXML(path, this);
							
				// Actions 54, 43 and 44 address a transaction step by line and step number; 14 and
				// 15 address a plain entry by monitor and line.
				if(
					(in.getAction() == 54) || 
					(in.getAction() == 43) ||
					(in.getAction() == 44) 
				)
				{
					dynamic = 
				    	profilexml.getTransactionStep(
						     in.getLineNumber(),
						     in.getStepNumber(),
						     monitor);
				}
				else
				{
					dynamic = 
						profilexml.getEntryObject(in.getValue("Monitor"), in.getLineNumber());
				}
				
				fEntryGroupType = dynamic.getEntryGroupType();
			}	
		}
		//	Dynamic monitor entries...
		else if ( GUITemplateUtility.containsDynamicMonitor(in.getValue("Monitor")) &&
			      ( (in.getAction() == 13) ||
			        (in.getAction() == 38) ||
			        (in.getAction() == 12) ||
			        (in.getAction() == 37) ||
			        (in.getAction() == 15) ||
			        (in.getAction() == 44) ||
	              ((in.getAction() == 14) && ("true".equalsIgnoreCase(in.getValue("Expanded")))) ||
	              ((in.getAction() == 54) && ("true".equalsIgnoreCase(in.getValue("Expanded")))) ||
	              ((in.getAction() == 43) && ("true".equalsIgnoreCase(in.getValue("Expanded")))) ||
	              (in.getAction() == 16) ||
	              (in.getAction() == 45) ) 
			)
		{
			fEntryGroupType = new EntryGroupType(in, profile);
		}
		
		// Only monitors that need regexps get a collection. The null here is expected, and every
		// output method checks for it.
		if (RegexpCollection.assertMonitorRequiresRegexps(monitor) == true)
		{
			fRegexpCollection = new RegexpCollection(in);
		}
		else
		{
			fRegexpCollection = null;
		}
		
		// Order matters. setFieldValuesISF creates the SLA objects that line 153 reads. setProxy
		// must run before buildPartialDatalogFileName because the proxy flag changes the name.
		setFieldValuesISF();
		setHashcode();
		setLineNumber();
		setActive();
		setProxy();
		setDynamicContent();
		setRecursiveLookups();
		
		// Both constructors start with status 0 and time 0, so this final field is never null.
		fCurrentStatusObject = new CurrentStatusObject(0, 0L);
		fHourStatusObject = new HourStatusObject(0);
		
		fHourStatusObject.setSLAFileData(getValuesForSLAFile());
		
		buildPartialDatalogFileName();
	}
	
	/**
	 * Constructs a new EntryObject for the specified monitor and profile.
	 * The monitor (measurand) and profile name must be recognized.
	 */
	public EntryObject(String monitor, String profile)
	{
		fProfile = profile;
		fMonitor = monitor.toLowerCase();
		fCorrupt = false;
		
		fMonitorObject = MonitorPool.getInstance().getMonitor(fMonitor);
		fFieldCount = fMonitorObject.getNumberOfFields();
		
		fCurrentStatusObject = new CurrentStatusObject(0, 0L);
		fHourStatusObject = new HourStatusObject(0);
	}
	
	/**
	 * Sets the current input to be referenced for this object and passes it
	 * on to the attached parameter, regexp, SLA and proxy objects.
	 * 
	 * @param	in	the input information to use
	 */
	public final void setInputString(InputString in)
	{
		fInputString = in;
		
		if (null != fParameter)
			fParameter.setInputString(in);
			
		if (null != fRegexpCollection)
			fRegexpCollection.setInputString(in);
			
		if (null != fThresholdSLA)
			fThresholdSLA.setInputString(in);
			
		if (null != fDiscreteValueSLA)
			fDiscreteValueSLA.setInputString(in);
				
		if (null != fProxyObject)
		{

			fProxyObject.setInputString(in);
		}
	}
	
	/**
	 * sets the EntryObject's field values according to the given String[].
	 * @param values The set of parameter values provided to the method.
	 * This should conform to the field count for this EntryObject's
	 *       measurand.
	 * @param rebuild true to rebuild the partial datalog file name afterwards.
	 */
	public final void setFieldValues(String[] values, boolean rebuild)
	{
		// The caller's array is kept as is, not copied, so later changes to it change this entry.
		// Without rebuild, the datalog name still reflects the old values.
		fFieldValues = values;
		if(true == rebuild)
			buildPartialDatalogFileName();
	}
	
	/**
	 * Sets the DiscreteValueSLA for this EntryObject.
	 */
	public final void setDiscreteValueSLA(DiscreteValueSLA SLA)
	{
		fDiscreteValueSLA = SLA;
	}
	
	/**
	 * Sets the ThresholdSLA for this EntryObject and refreshes the SLA file
	 * data of the hour status.
	 */
	public final void setThresholdSLA(ThresholdSLA SLA)
	{
		fThresholdSLA = SLA;
		
		// Keeps the hour status SLA data in step with the new thresholds. This needs fFieldValues
		// and fHourStatusObject to be set already.
		fHourStatusObject.setSLAFileData(getValuesForSLAFile());
	}
	
	/**
	 * Sets the Parameter of this EntryObject.
	 */
	public final void setParameter(Parameter parm)
	{
		fParameter = parm;
	}
	
	public final void setEntryGroupType(EntryGroupType group)
	{
		fEntryGroupType = group;
	}
	
	public final EntryGroupType getEntryGroupType()
	{
		return fEntryGroupType;
	}
	
	/**
	 * Sets the RegexpCollection of this EntryObject.
	 */
	public final void setRegexpCollection(RegexpCollection RegexpCollection)
	{
		fRegexpCollection = RegexpCollection;
	}
	
	public final void setProxyObject(ProxyObject ProxyObject)
	{
		fProxyObject = ProxyObject;
	}
	
	public final void setDatalogPath(String path)
	{
		fPartialDatalogFileName = path;
	}
	
	/**
	 * Sets the hashcode value through which this EntryObject is accessed.
	 */
	public final  void setHashcode(long hashcode)
	{
		fHashcodeLong   = hashcode;
		fHashcodeString = new Long(hashcode).toString();
	}
	
	
	/**
	 * Collects data from the provided input string to initialize
	 * the field values for this profile entry. Missing values become
	 * empty strings.
	 */
	private void setFieldValuesISF()
	{
		String field = null; //temp store field value
		//first initialize field values.
		fFieldValues = new String[fFieldCount];
		
		ArrayList namesList = fMonitorObject.getNames();
		
		for(int i = 0 ; i < fFieldCount ; i++)
		{
			// The monitor's name list must hold at least fFieldCount entries. A name missing from
			// the input becomes "", and values are trimmed.
			field = (String)namesList.get(i);
			field = fInputString.getValue(field);
			if(null == field)
				field = "";
			field = field.trim();
			fFieldValues[i] = field;
		}

		// The SLAs are rebuilt from the input on each call, replacing any set earlier.
		fDiscreteValueSLA = new DiscreteValueSLA(fInputString, fMonitor);
		fThresholdSLA = new ThresholdSLA(fInputString);
	}
	
	/**
	 * initializes the partial datalog filename.
	 * This is done so that status information can be retrieved from
	 * datalogs without having to repeatedly reconstruct this parameter.
	 */
	public final void buildPartialDatalogFileName()
	{
		// Example: monitor "ping", named fields 0 and 1 with values "host" and "Desc 1" give
		// "PING_host_Desc_1". A single named field keeps its trailing underscore ("PING_host_")
		// unless the monitor is transx.
		String[] values = fFieldValues;
		int[] namedFields = fMonitorObject.getFieldsInFileName();
		
		int count = 0;
		
		String logFileName = fMonitor.toUpperCase() + "_";
		int j;
		for(j = 0 ; j < namedFields.length; j++)
		{
			count = namedFields[j];
			// A value that is literally two double quotes is left out entirely, and so is its
			// separator.
			if(values[count].equals("\"\""))
 				continue;
 			else
			{
				logFileName += values[count];
				if(true == fProxy && (fMonitor.equalsIgnoreCase("http") || fMonitor.equalsIgnoreCase("https")))
				{
					// For proxied http/https, no underscore follows the second named field; the
					// proxy object then rewrites the name, and its last character is dropped.
					if( j != 1)
					{
						logFileName += "_";
					}
				
				}
				else
				{
					logFileName += "_";
				}
			}
			
		}
		
		if(true == fProxy && (fMonitor.equalsIgnoreCase("http") || fMonitor.equalsIgnoreCase("https")))
		{
				String logFileName1 = fProxyObject.modifyFileName(logFileName, fMonitor.toLowerCase());
				logFileName = logFileName1.substring(0, logFileName1.length() - 1);
		}
		else
		{		
			if((namedFields.length > 1) || (fMonitor.equalsIgnoreCase("transx")))		
				logFileName = logFileName.substring(0, logFileName.length() - 1);
		}
		
		// Dynamic monitors append the probe datalog path, so entries that share fields still get
		// separate directories.
		if (GUITemplateUtility.containsDynamicMonitor(fMonitor))
		{
			
			if (fEntryGroupType != null)
			{
				String probeDatalogPath = fEntryGroupType.getProbeDatalogPathName();
				if (probeDatalogPath != null)
				    logFileName += probeDatalogPath;

					
 				UtilityErrorlog.Add("Datalog path name for [" + fMonitor + "]--> : " + logFileName, 0);
				
			}
		}
		// Sanitised before the length check, so the digest and the truncation work on the final
		// characters. Any separator in the probe path becomes "_" too.
		logFileName = replace(logFileName);
	
		//check if file name length is too long
		if( (logFileName.length()) > Monitor.GetDatalogDirLength() )
		{
			try
			{
	
				// The MD5 prefix keeps long names that differ only past the cut-off distinct.
				// Integer.toHexString of a byte is sign-extended (-1 gives "ffffffff", 5 gives
				// "5"), so existing directory names depend on this exact formatting.
				MessageDigest strDigest = MessageDigest.getInstance("MD5");
				byte[] digest = strDigest.digest(logFileName.getBytes());
	
				String digest_code = "";
				for(int i = 0 ; i < digest.length; i++)
				{
					digest_code += Integer.toHexString(digest[i]);
				}
	
				//prepend the digest to the logfilename string.
				logFileName = digest_code + logFileName;
				//truncate the file name with proper length.
				logFileName = logFileName.substring(0,Monitor.GetDatalogDirLength());
	
				UtilityErrorlog.Add("Datalog directory name truncated to " + logFileName, 1);
	
			}
			catch(Exception e)
			{
				UtilityErrorlog.Add("Truncation of datalog directory name failed.", 1);
			}
		}
		String testDir;
		int testFile;

		testDir = Monitor.GetNChome() +
				Monitor.GetSeparator() +
				"ism" +
				Monitor.GetSeparator() +
				"datalogs" +
				Monitor.GetSeparator() +
				fProfile + Monitor.GetSeparator();

		// maximum path length depends on the architecture in use
		int filelength=255;
		if ( Monitor.GetArchitecture() == 0)
		{
			filelength=255;

		}
		else
			filelength=1023;

		// 13 characters are reserved for the remaining part of the path
		testFile = 13 + testDir.length() + logFileName.length();
		String tempLog;
		if( testFile > filelength)
		{
		
			testFile  = filelength - (testDir.length() + 13);
			UtilityErrorlog.Add("Due to path length limitations, truncating datalog directory to (" + testFile + ") characters", 1);

			// Never cut below 16 characters, even if the whole path then exceeds the limit.
			if(testFile < 16)
				testFile = 16;
			tempLog = logFileName;
			logFileName = tempLog.substring(0,testFile);
			
		}
		fPartialDatalogFileName = logFileName;
	}
	
	/**
	 * Replaces every character that is not a letter or digit with an underscore.
	 */
	private String replace(String name)
	{
		// Length is preserved. Character.isLetterOrDigit accepts any Unicode letter or digit, not
		// only ASCII.
		char[] newname = new char[name.length()];
		for(int i=0; i < name.length(); i++)
		{
			char a = name.charAt(i);
			boolean isalnum = Character.isLetterOrDigit(a);
			if(true == isalnum)
				newname[i] = name.charAt(i);
			else
				newname[i] = '_';
		}

		 return new String(newname);

	}
	/**
	 * Gets the shown fields of this EntryObject.
	 * The field values are placed into a String[]
	 * and returned, providing quick access to the primary
	 * descriptors of this object.
	 * @return A String[] containing the shown field
	 *         values.
	 */
	public final String[] getFieldsShown()
	{
		// The monitor supplies indices into fFieldValues; each must be below fFieldCount.
		int[] fields = fMonitorObject.getFieldsShown();
		String[] rval = new String[fields.length];
		for(int x = 0; x < rval.length; x++)
			rval[x] = fFieldValues[ fields[x] ];
		return rval;
	}
	
	/**
	 * Returns a link String which can be used to access the report
	 * information of this entry.
	 */
	public final String generateLink(String granular, String reportView, String groupID)
	{
		// Needs a threshold SLA with at least two filters. Index 0 supplies the failed percentage
		// and index 1 the marginal one.
		ThresholdFilter[] filters = fThresholdSLA.getThresholdFilters();
		
		LinkBuilder linkGen = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
		linkGen.addParameter("Profile", fProfile);
		linkGen.addParameter("Monitor", fMonitor);
		linkGen.addParameter("DatalogDirectory", fPartialDatalogFileName);
		linkGen.addParameter("Granular", granular );
		linkGen.addParameter("TZUse", Monitor.GetLocalTZ());
		linkGen.addParameter("View", "ImageWrapper");
		linkGen.addParameter("GoodPercentFailed", filters[0].getGoodPercentString());
		linkGen.addParameter("GoodPercentMarginal", filters[1].getGoodPercentString());
		linkGen.addAction(89);
		linkGen.addParameter("Value", groupID);
		linkGen.addParameter("ReportView", reportView);
		
		// The first field is sent as the measurand and the last as the description.
		linkGen.addParameter( "Measurand" , fFieldValues[0], true);
		linkGen.addParameter( "Description" , fFieldValues[fFieldCount - 1], true);
		
		return linkGen.getShortLink(true);
	}
	
	/**
	 * Output the profile-type hidden input.
	 */
	public final void outputProfile()
	{
		
		UtilityGenerateHtml.HiddenInput("Profile", fProfile, fInputString);
	}
	
	/**
	 * Output the monitor-type hidden input.
	 */
	public final void outputMonitor()
	{
		UtilityGenerateHtml.HiddenInput("Monitor", fMonitor, fInputString);
	}
	
	/**
	 * Output the ElementNumber-type hidden input.
	 */
	public final void outputLineNumber()
	{
		UtilityGenerateHtml.HiddenInput("ElementNumber", fLineNumber , fInputString);
	}
	
	/**
	 * Output the Testcode-type hidden input.
	 */
	public final void outputHashcode()
	{
		UtilityGenerateHtml.HiddenInput("Testcode", fHashcodeString, fInputString);
	}
	
	/**
	 * Output the SLA information of this EntryObject.
	 */
	public final void outputSLA()
	{
		outputSLAHiddenInputs();
	}
	
	private void outputSLAHiddenInputs()
	{
		if(null != fDiscreteValueSLA)
			fDiscreteValueSLA.outputHiddenInputs();
		if(null != fThresholdSLA)
			fThresholdSLA.outputHiddenInputs();
	}
	
	/**
	 * Output the Hidden parameter values for the EntryObject.
	 * This is necessary for future operations involving this
	 * hidden information.
	 */
	public final void outputParameterValues()
	{
		if(null != fParameter)
			fParameter.outputValues();
	}
	
	/**
	 * Output the hidden parameter values and other Regexp information.
	 */
	public final void outputRegexpCollectionValues()
	{
		if(null != fRegexpCollection)
			fRegexpCollection.outputValues();
	}
	
	/**
	 * Output the Dynamic ID attached to this EntryObject in hidden fields.
	 */
	public final void outputDynamicIDHiddenInput()
	{
		if(null != fParameter)
			fParameter.outputDynamicIDs();
	}
	
	/**
	 * Return the datalog filename for this entry.
	 * This value is the filename without the date stamp.
	 */
	public final String getPartialDatalogFileName()
	{
		return fPartialDatalogFileName;
	}
	
	/**
	 * Return this EntryObject's Threshold SLA.
	 */
	public final ThresholdSLA getThresholdSLA()
	{
		return fThresholdSLA;
	}
	
	/**
	 * Return this EntryObject's Discrete Value SLA.
	 */
	public final DiscreteValueSLA getDiscreteValueSLA()
	{
		return fDiscreteValueSLA;
	}
	
	/**
	 * Returns the variable matching a specified pattern.
	 * @param index The pattern for which to return the matching variable.
	 * @return The field value that matches this EntryObject's 
	 *         pattern to find.
	 */
	public final String getFieldMatched(int index)
	{
		// Valid only after isPatternContained returned true; before any call fMatched is null.
		return fMatched[index];
	}
	
	/**
	 * Returns the cause of the current status of this EntryObject.
	 */
	public final String getCurrentStatusReason()
	{
		if(null == fCurrentStatusObject)
			return "";
		else
			return UtilityStringFunction.ConvertSignToHTML(fCurrentStatusObject.getCause());
	}
	
	/**
	 * Returns the cause of the hour status of this EntryObject.
	 */
	public final String getHourStatusReason()
	{
		if(null == fHourStatusObject)
			return "";
		else
		{
			return fHourStatusObject.getCause();
		}
	}
	
	/**
	 * Returns this EntryObject's hashcode.
	 */
	public final long getHashcode()
	{
		return fHashcodeLong;
	}
	
	/**
	 * Gets this EntryObject's last poll time for its latest event.
	 * If the CurrentStatusObject has not been generated, this will return
	 * 0, designating the epoch.
	 */
	public final long getLastPollTime()
	{
		if(null == fCurrentStatusObject)
			return 0L;
		else
			return fCurrentStatusObject.getTime();
	}
	
	/**
	 * Returns this EntryObject's current status, read from today's datalog.
	 */
	public final int getCurrentStatus()
	{
		Datalog datalog;
		String baseDir, statusFile;

		if(null != fCurrentStatusObject)
		{
			GregorianCalendar calendar;
			int year, month, day;
			
			String dateString;
			// Today's date in the default time zone names the day file. MONTH is zero-based, hence
			// the +1.
			calendar = new GregorianCalendar(TimeZone.
			getDefault());
			year  = calendar.get (GregorianCalendar.YEAR);
			month = calendar.get (GregorianCalendar.MONTH) + 1;
			day   = calendar.get (GregorianCalendar.DAY_OF_MONTH);
			
			dateString = UtilityCalendar.BuildFileName(year, month, day);
			
			// Same directory layout as testDir in buildPartialDatalogFileName; the two must agree,
			// or the status file is never found.
			baseDir = Monitor.GetNChome() +
					Monitor.GetSeparator() +
					"ism" +
					Monitor.GetSeparator() +
					"datalogs" +
					Monitor.GetSeparator() +
					fProfile + Monitor.GetSeparator();
			
			datalog = new Datalog(fProfile);
			
			statusFile = baseDir + fPartialDatalogFileName + Monitor.GetSeparator() + dateString;
			
			File stat = new File(statusFile);
			// No datalog for today means status 0, and the status object is left untouched.
			if(!stat.exists())
			{
				return 0;
			}
			
			// Fills fCurrentStatusObject from the file, so getLastPollTime and
			// getCurrentStatusReason change after this call.
			datalog.setLastStatus(statusFile, fCurrentStatusObject);
			
			return fCurrentStatusObject.getStatus();
		}
		else
			return 0;
	}
	
	/**
	 * Returns this EntryObject's hourly status.
	 */
	public final int getHourStatus()
	{
		if(null == fHourStatusObject)
			return 0;
		else
		{
			return fHourStatusObject.getStatus();
		}
	}
	
	/**
	 * Returns true if this EntryObject is active (that is, engaged in polling)
	 * and false if it is not.
	 */
	public final boolean isActive()
	{
		return fActive;
	}
	
	/**
	 * Returns the Parameter of this EntryObject.
	 */
	public final Parameter getParameter()
	{
		return fParameter;
	}
	
	/**
	 * Returns a reference to the RegexpCollection of this EntryObject.
	 */
	public final RegexpCollection getRegexpCollection()
	{
		return fRegexpCollection;
	}
	
	public final ProxyObject getProxyObject()
	{
		return fProxyObject;
	}
	
	/**
	 * Gets the String[] of Field values within this EntryObject.
	 * 
	 * @return The String[] representing field data.
	 */
	public final String[] getFieldValues()
	{
		return fFieldValues;
	}
	
	public final String getFieldValueAt(int x)
	{
		// Indices past the end give ""; a negative index still throws.
		if(x >= fFieldValues.length)
			return "";
		else
			return fFieldValues[x];
	}
	/**
	 * Output the HTML form data for SLA values attached to this EntryObject.
	 * The Discrete Value SLA will be output if the first flag is true, and the Threshold SLA if the second is.
	 * @param discrete
	 * 					The flag value that controls output of the Discrete Value SLA.
	 * @param threshold
	 *					The flag value that controls output of the Threshold SLA.
	 */
	
	public final void outputSLAHtml(boolean discrete, boolean threshold)
	{
		// The SLA chosen by each flag must already exist; there is no null check here.
		if(true == discrete)
			fDiscreteValueSLA.outputHtml();
		if(true == threshold)
			fThresholdSLA.outputHtml();
	}
	
	/**
	 * Output the HTML form data for SLA values attached to this EntryObject.
	 * The Discrete Value SLA will be output if the first flag is true, and the Threshold SLA if the second is.
	 * The trigger values are passed to the Discrete Value SLA output.
	 * @param discrete
	 * 					The flag value that controls output of the Discrete Value SLA.
	 * @param threshold
	 *					The flag value that controls output of the Threshold SLA.
	 * @param trigger
	 * 					The trigger states for the Discrete Value SLA output.
	 */
	public final void outputSLAHtml(boolean discrete, boolean threshold, String[] trigger)
	{
		if(true == discrete)
			fDiscreteValueSLA.outputHtml(trigger);
		if(true == threshold)
			fThresholdSLA.outputHtml();
	}
	
	/**
	 * Output HTML for the view of Dynamic data attached to this EntryObject.
	 */
	public final void outputDynamicIDHtml()
	{
		if (null != fParameter)
			fParameter.outputDynamicIDHTML();
	}
	
	/**
	 * Output HTML for the view of Parameter data attached to this EntryObject.
	 */
	public final void outputParameterHtml()
	{
		// Unlike the other output methods, this requires a non-null Parameter.
		fParameter.outputFields(fMonitor);
	}
	
	/**
	 * Output HTML for the view of RegexpCollection data attached to this EntryObject.
	 */
	public final void outputRegexpCollectionHtml()
	{
		if (null != fRegexpCollection)
			fRegexpCollection.outputFields();
	}
	
	/**
	 * Output HTML for the view of HTTP Proxy server data attached to this EntryObject.
	 */	
	public final void outputProxyHtml()
	{
		if(fMonitor.equalsIgnoreCase("HTTP") || fMonitor.equalsIgnoreCase("HTTPS"))
			fProxyObject.outputHTML();
	}
	
	/**
	 * Reads this EntryObject's hashcode from the "Testcode" input value.
	 */
	public final void setHashcode()
	{
		fHashcodeString = fInputString.getValue("Testcode");
		fHashcodeLong = UtilityStringFunction.GetLong(fHashcodeString);
	}
	
	/**
	 * All patterns must match. It stops at the first miss and returns false, leaving fMatched
	 * partly filled. An empty array returns true.
	 */
	public final boolean isPatternContained(String[] pattern)
	{
		fMatched = new String[pattern.length];
		String rval;
		for(int x = 0; x < pattern.length; x++)
		{
			rval = isTokenContained(pattern[x]);
			if(rval == null)
				return false;
			fMatched[x] = rval;
		}
		return true;
	}
	
	private String isTokenContained(String Token)
	{
		// Checked in the order profile, monitor, then fields, and the first hit is returned; a
		// field value equal to the profile name is reported as the profile.
		if(UtilityStringFunction.ContainsIgnoreCase(Token, fProfile))
			return fProfile;
		if(UtilityStringFunction.ContainsIgnoreCase(Token, fMonitor))
			return fMonitor;
		for(int x = 0 ; x < fFieldCount; x++)
			if(UtilityStringFunction.ContainsIgnoreCase(Token, fFieldValues[x]))
				return fFieldValues[x];
		return null;
	}
	
	/**
	 * sets this EntryObject's line number.
	 * @param i The new line number to use.
	 */
	public final void setLineNumber(int i)
	{
		fLineNumber = new Integer(i).toString();
	}
	
	/**
	 * Decrements this EntryObject's line number by the specified value.
	 * If the value is greater than the current line number, the result will
	 * be negative.
	 */
	public final void decrementLineNumber(int change)
	{
		// Integer.parseInt throws NumberFormatException if the line number is null or not numeric,
		// as it can be when ElementNumber was absent.
		int i = Integer.parseInt(fLineNumber) - change;
		setLineNumber(i);
	}
	
	/**
	 * return this EntryObject's line number.
	 */
	public final String getLineNumber()
	{
		return fLineNumber;
	}
	
	/**
	 * returns the integer version of this EntryObject's line number.
	 */
	public final int getLineNumberInt()
	{
		return Integer.parseInt(fLineNumber);
	}
	
	/**
	 * Returns the monitor of this EntryObject.
	 */
	public final String getMonitor()
	{
		return fMonitor;
	}
	
	/**
	 * Returns the Profile of this EntryObject.
	 */
	public final String getProfile()
	{
		return fProfile;
	}
	
	
	/**
	 *	Returns a String array of values that can be added to the file used
	 *	to store the SLAs on a monitor by monitor basis.
	 */
	public final String[] getValuesForSLAFile()
	{
		int slaArray[] = fMonitorObject.GetMeasurandFieldsForSlaFile();
		// Nine values: three measurand fields chosen by the monitor, then failed, marginal and
		// good percentages for filter 0, then the same for filter 1. Changing this order changes
		// the SLA file layout.
		String[] values = new String[9];
		ThresholdFilter filters[] = fThresholdSLA.getThresholdFilters();
				
		int counter = 0;
		
		values[counter++] = fFieldValues[slaArray[0]];
		values[counter++] = fFieldValues[slaArray[1]];

		
		values[counter++] = fFieldValues[slaArray[2]];
		
		values[counter++] = filters[0].getFailedPercentString();
		values[counter++] = filters[0].getMarginalPercentString();
		values[counter++] = filters[0].getGoodPercentString();
		

		values[counter++] = filters[1].getFailedPercentString();
		values[counter++] = filters[1].getMarginalPercentString();
		values[counter++] = filters[1].getGoodPercentString();
					
		return values;
	}
	
	private void dumpData()
	{
		ArrayList namesList = fMonitorObject.getFields();
		String field = null;
		String names = null;
		for(int i=0 ; i < fFieldCount ; i++)
		{
			names = (String)namesList.get(i);
			field = fFieldValues[i];
			System.out.println(names + " = " + field);
		}
	}
	
	private void setLineNumber()
	{
		fLineNumber = fInputString.getValue("ElementNumber");
	}
	
	private void setActive()
	{
		// The key's presence is what counts; any value, even an empty one, makes the entry active.
		// The other flag setters below follow the same rule.
		if( null == fInputString.getValue("ElementActive") )
		{
			fActive = false;
		}
		else
		{
			fActive = true;
		}
	}
	
	private void setProxy()
	{
		if( null == fInputString.getValue("UseProxy") )
			fProxy = false;
		else
			fProxy = true;
	}
	
	private void setDynamicContent()
	{
		if (null == fInputString.getValue("DynamicContent") )
			fDynamicContent = false;
		else
			fDynamicContent = true;
	}
	
	private void setRecursiveLookups()
	{
		if (null == fInputString.getValue("RecursiveLookups") )
			fRecursiveLookups = false;
		else
			fRecursiveLookups = true;
	}
	
	/**
	 * returns true if this EntryObject was corrupt (not properly created) and false otherwise.
	 */
	public final boolean isCorrupt()
	{
		return fCorrupt;
	}
	
	/**
	 * Sets this EntryObject's activity state:
	 * true indicates it is active, false indicates it is not.
	 */
	public final void setActivity(boolean active)
	{
		fActive = active;
	}
	
	/**
	 * Set the Proxy state of this EntryObject
	 */
	public final void setProxy(boolean proxy)
	{
		fProxy = proxy;
	}
	
	/**
	 * Get the Proxy state of this EntryObject
	 */
	public final boolean getProxy()
	{
		return fProxy;
	}
	
	public final void setDynamicContent(boolean dyna)
	{
		fDynamicContent = dyna;
	}
	
	public final boolean getDynamicContent()
	{
		return fDynamicContent;
	}
	
	public final void setRecursiveLookups(boolean state)
	{
		fRecursiveLookups = state;
	}
	
	public final boolean getRecursiveLookups()
	{
		return fRecursiveLookups;
	}
	
	/**
	 * Gets the description for this EntryObject.
	 */
	public final String getDescription()
	{
		return fFieldValues[fFieldCount - 1];
	}

	/**
	 * sets this EntryObject's description to a default value.
	 */
	public final void setDefaultDescription()
	{
		if(fMonitor.equalsIgnoreCase("snmp"))
		{
			// SNMP entries are described by field 1, all others by field 0; for example "ping"
			// with field 0 "host1" gives "PING host1".
			fFieldValues[fFieldValues.length - 1] = fMonitor.toUpperCase() + " " + fFieldValues[1];
		}
		else
			fFieldValues[fFieldValues.length - 1] = fMonitor.toUpperCase() + " " + fFieldValues[0];
		
}
	
	/**
	*	This method generates a default description for the monitor that
	*	includes the step number.
	*/
	public final void setDefaultDescription(int stepNumber)
	{
		if(fMonitor.equalsIgnoreCase("snmp"))
		{
			fFieldValues[fFieldValues.length - 1] = fMonitor.toUpperCase() + " " + fFieldValues[1] + " (Step " + stepNumber + ")";
		}
		else
			fFieldValues[fFieldValues.length - 1] = fMonitor.toUpperCase() + " " + fFieldValues[0] + " (Step " + stepNumber + ")";
	}
	
	/**
	*	This method generates a default description for a dial monitor that
	*	includes the link state and the step number.
	*/
	public final void setDefaultDialDescription(int stepNumber)
	{
		fFieldValues[fFieldValues.length - 1] = fMonitor.toUpperCase() + " " + fFieldValues[0];
		
		// Compared case-sensitively, so only exactly "UP" counts as link up; "up" gives "(Link
		// Down)". Field 2 must exist.
		if(fFieldValues[2].equals("UP"))
		{
			fFieldValues[fFieldValues.length - 1] += " (Link Up)" + " (Step " + stepNumber + ")";
		}
		else
		{
			fFieldValues[fFieldValues.length - 1] += " (Link Down)" + " (Step " + stepNumber + ")";
		}
	}
	
	public final CurrentStatusObject getCurrentStatusObject()
	{
		return fCurrentStatusObject;
	}
	
	public final HourStatusObject getHourStatusObject()
	{
		return fHourStatusObject;
	}
	
	/**
	 * This function is used to set the HourStatusObject.
	 */
	public final void setHourStatusObject(HourStatusObject hour)
	{
		fHourStatusObject = hour;
	}
}
