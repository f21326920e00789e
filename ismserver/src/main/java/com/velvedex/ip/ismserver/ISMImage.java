/*
 * Renders a chart of SLA status over time into a GD image and passes it on as PNG bytes. The
 * constructor picks a colour scheme and scales the layout dimensions by the data's scale factor.
 * initialise then allocates the palette, sets a dotted line style, derives axis length, SLA box
 * size and line count from the granularity code, and maps the data's time range onto the plot
 * width. Drawing helpers such as drawSLABoxes, SLALabel and getXPos convert times to pixels
 * through the shared fStore* values, so setXScaling must run before them. generateImage delegates
 * to generateGIF, and outputImage encodes the image as PNG.
 */
package com.velvedex.ip.ismserver;

import com.velvedex.ip.gd.GDFont;
import com.velvedex.ip.gd.GDFontl;
import com.velvedex.ip.gd.GDFontmb;
import com.velvedex.ip.gd.GDFonts;
import com.velvedex.ip.gd.GDFontt;
import com.velvedex.ip.gd.GDImage;
import com.velvedex.ip.gd.GDImageColorException;
import com.velvedex.ip.gd.GDStyle;
import com.velvedex.ip.gd.PNGEncoder;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ISMImage implements Serializable
{
  /**
   * Names of the colour schemes the constructor recognises; it compares them in lower case, and
   * any other name is treated like "White".
   */
  static final String[] COLOUROPTIONS =
  {
    "Navy", "White", "Blue", "Gray"
  };

  /**
   * Axis granularity codes; initialise maps fGranular 0 to 6 onto the codes with the same value
   * and stores the result in fAxisGranularity.
   */
  private final int kXAXISSHOWMONTHSOFYEAR = 0;
  private final int kXAXISSHOWMONTHSOFQUARTER = 1;
  protected final int kXAXISSHOWDAYSOFMONTH = 2;
  private final int kXAXISSHOWDAYSOFWEEK = 3;
  private final int kXAXISSHOWHOURS = 4;
  protected final int kXAXISSHOWHALFHOURS = 5;
  protected final int kXAXISSHOWQUARTERHOURS = 6;
  protected final int kXAXISSHOWMINUTES = 7;
  protected final float kYCOEFFICIENT = 1.01f;
  /**
   * Layout sizes in pixels at scale factor 1; setImageScaling multiplies each by the scale factor
   * into the matching f* field.
   */
  private final int kXSIZE = 800;
  protected final int kYSIZE = 360;
  private final int kYMIDPOINT = 150;
  public final static int kLEGENDXOFFSET = 60;
  private final int kLEGENDYOFFSET = 300;
  private final int kLEGENDWIDTH = 724;
  private final int kLEGENDHEIGHT = 60;
  public final static int kLEGENDBOXSIDE = 10;
  private final int kXOFFSET = 60;
  public final static int kYOFFSET = 50;
  public final static int kXDIM = 700;
  public final static int kYDIM = 195;
  public final static int kSLABOXSTART = 12;
  public final static int kSLABOXEND = 28;

  /**
   * Height of one extra block of legend rows, added once for every twelve legend items beyond the
   * first twelve.
   */
  private final int kSTANDARDLEGENDHEIGHT = 75;

  protected int fXSize;
  protected int fYSize;
  protected int fYMidPoint;
  protected int fLegendXOffset;
  protected int fLegendYOffset;
  protected int fLegendWidth;
  protected int fLegendHeight;
  protected int fLegendBoxSide;
  protected int fXOffset;
  protected int fYOffset;
  protected int fXDim;
  protected int fYDim;
  protected int fSLABoxStart;
  protected int fSLABoxEnd;

  private int fStandardLegendHeight;

  public final static int kCOLORCOUNT = 24;

  /**
   * RGB triples for the palette; these are per-instance arrays, so the constructor can overwrite
   * the blank, fill, grid and light entries for one image without affecting others.
   */
  protected final int[] kBLANKCODE
    = { 245, 245, 245 };

  protected final int[] kLIGHTCODE
    = { 194, 194, 194 };

  protected final int[] kDARKCODE
    = { 100, 100, 100 };

  protected final int[] kGREENCODE
    = { 0, 255, 0 };

  protected final int[] kYELLOWCODE
    = { 250, 230, 0 };

  protected final int[] kORANGECODE
    = { 255, 165, 0 };

  protected final int[] kREDCODE
    = { 255, 0, 0 };

  protected final int[] kFILLCODE
    = { 0, 0, 51 };

  protected final int[] kMAJORCODE
    = { 255, 0, 0 };

  protected final int[] kINCODE
    = { 0, 235, 12 };

  protected final int[] kOUTCODE =
  {
    0, 94, 255
  };

  protected final int[] kGRIDCODE
    = { 255, 255, 255 };

  protected final int[] kINMCODE
    = { 0, 166, 33 };

  protected final int[] kOUTMCODE
    = { 255, 0, 255 };

  /**
   * Thirty-two RGB rows, one palette entry each for fValueColors; the last eight rows are all
   * black.
   */
  protected static final int[][] kVALUECODES =
  {
    { 117, 197, 240},
    { 255, 0, 255},
    { 217, 171, 4},
    { 0, 146, 64},
    { 110, 0, 0},
    { 0, 147, 221},
    { 132, 195, 38},
    { 227, 145, 116},
    { 186, 113, 164},
    { 185, 219, 125},
    { 255, 0, 128},
    { 242, 242, 133},
    { 66, 147, 159},
    { 183, 104, 62},
    { 153, 153, 153},
    { 166, 128, 189},
    { 255, 128, 0},
    { 250, 215, 215},
    { 178, 193, 232},
    { 124, 197, 161},
    { 180, 214, 58},
    { 174, 129, 90},
    { 187, 174, 235},
    { 192, 162, 100},
    { 0, 0, 0},
    { 0, 0, 0},
    { 0, 0, 0},
    { 0, 0, 0},
    { 0, 0, 0},
    { 0, 0, 0},
    { 0, 0, 0},
    { 0, 0, 0}
  };

  protected int fBlankColor;
  protected int fLightColor;
  protected int fDarkColor;
  protected int fGreenColor;
  protected int fYellowColor;
  protected int fOrangeColor;
  protected int fRedColor;
  protected int fFillColor;
  protected int fMajorColor;
  protected int fInColor;
  protected int fOutColor;
  protected int fGridColor;
  protected int fInmColor;
  protected int fOutmColor;
  protected int fCurrentColor;

  /**
   * Palette indexes allocated from kVALUECODES, in the same order as its rows.
   */
  protected int[] fValueColors;

  protected int[] fDottedLine;

  protected final InputString fInputString;
  protected final ISMData fISMData;

  protected GDImage fGDImage;
  protected ByteArrayOutputStream fBAOS;

  protected int fAxisGranularity;
  protected final int fGranular;
  protected int fXAxisLength;
  protected int fSLABoxSize;
  protected int fNumberOfXLines;

  /**
   * Time-to-pixel mapping state shared by setXScaling and getXPos: times in seconds map linearly
   * onto fStoreXSize pixels starting at fStoreXOffset.
   */
  protected long fStoreXFromTime;
  protected long fStoreXToTime;
  protected int fStoreXSize;
  protected int fStoreXOffset;

  protected double fStoreYFromValue;
  protected double fStoreYToValue;
  protected int fStoreYSize;
  protected int fStoreYOffset;

  protected final GDFonts fGDFonts;
  protected final GDFontmb fGDFontmb;
  protected final GDFontl fGDFontl;
  protected final GDFontt fGDFontt;
  protected GDFont fGDFont;
  protected int fLegendYGapModifier;

  protected final boolean fComparativeGroup;

  public ISMImage(InputString inputString, ISMData data, int granular, boolean comparative, String colour)
  {
    // A null colour throws NullPointerException here. "navy" keeps the field defaults, "gray" and
    // "blue" each set their own values, and any other name falls into the last branch.
    String colourOption = colour.toLowerCase();
    if (colourOption.equals("gray"))
    {
      kBLANKCODE[0] = 0;
      kBLANKCODE[1] = 0;
      kBLANKCODE[2] = 0;
      kFILLCODE[0] = 200;
      kFILLCODE[1] = 200;
      kFILLCODE[2] = 200;
      kGRIDCODE[0] = 0;
      kGRIDCODE[1] = 0;
      kGRIDCODE[2] = 0;
      kLIGHTCODE[0] = 0;
      kLIGHTCODE[1] = 0;
      kLIGHTCODE[2] = 51;
    }
    else if (colourOption.equals("blue"))
    {
      kBLANKCODE[0] = 0;
      kBLANKCODE[1] = 0;
      kBLANKCODE[2] = 0;
      kFILLCODE[0] = 173;
      kFILLCODE[1] = 190;
      kFILLCODE[2] = 214;
      kGRIDCODE[0] = 0;
      kGRIDCODE[1] = 0;
      kGRIDCODE[2] = 0;
      kLIGHTCODE[0] = 0;
      kLIGHTCODE[1] = 0;
      kLIGHTCODE[2] = 51;
    }
    else if (!colourOption.equals("navy"))
    {
      kBLANKCODE[0] = 15;
      kBLANKCODE[1] = 15;
      kBLANKCODE[2] = 15;
      kFILLCODE[0] = 255;
      kFILLCODE[1] = 255;
      kFILLCODE[2] = 255;
      kGRIDCODE[0] = 0;
      kGRIDCODE[1] = 0;
      kGRIDCODE[2] = 51;
      kLIGHTCODE[0] = 0;
      kLIGHTCODE[1] = 0;
      kLIGHTCODE[2] = 51;
    }

    // Scaling runs first because initialise sizes the GDImage from fXSize and fYSize.
    setImageScaling(data.getScaleFactor(),
                    data.getMMValuesCount());

    // For report view 4 the height and legend height are reset to their plain scaled values, which
    // drops any extra legend rows setImageScaling added.
    if (4 == data.getReportView())
    {
      fYSize = (int) (kYSIZE * data.getScaleFactor());
      fLegendHeight = (int) (kLEGENDHEIGHT * data.getScaleFactor());
    }

    fGranular = granular;
    fInputString = inputString;
    fISMData = data;
    // Fonts and fComparativeGroup must be set before initialise, because initialise may call
    // drawDescription, which reads both.
    fGDFonts = new GDFonts();
    fGDFontmb = new GDFontmb();
    fGDFontl = new GDFontl();
    fGDFontt = new GDFontt();
    fGDFont = new GDFont();

    fComparativeGroup = fISMData.getComparative();

    initialise();
  }

  /**
   * Final entry point that only calls generateGIF; generateGIF has an empty body here and is not
   * final, so the drawing happens wherever it is overridden.
   */
  public final void generateImage()
  {
    generateGIF();
  }

  public void generateGIF() {}

  // -------------------------
  //  Initialisation Methods
  // -------------------------
  private void initialise()
  {
    // Allocates the canvas and palette. It then applies the dotted style and the granularity
    // settings, sets the x scaling over the data's full time range, and draws the description
    // unless this is a comparative group.
    fGDImage = new GDImage(fXSize, fYSize);

    fBAOS = new
      ByteArrayOutputStream();

    fValueColors = new int[kVALUECODES.length];
    fDottedLine = new int[3];

    try
    {
      // Palette indexes are taken in this fixed order; if an allocation throws, the error is
      // logged and every colour field not yet reached keeps its default 0.
      fBlankColor =
        fGDImage.gdImageColorAllocate(kBLANKCODE[0], kBLANKCODE[1], kBLANKCODE[2]);

      fLightColor =
        fGDImage.gdImageColorAllocate(kLIGHTCODE[0], kLIGHTCODE[1], kLIGHTCODE[2]);

      fDarkColor =
        fGDImage.gdImageColorAllocate(kDARKCODE[0], kDARKCODE[1], kDARKCODE[2]);

      fGreenColor =
        fGDImage.gdImageColorAllocate(kGREENCODE[0], kGREENCODE[1], kGREENCODE[2]);

      fYellowColor =
        fGDImage.gdImageColorAllocate(kYELLOWCODE[0], kYELLOWCODE[1], kYELLOWCODE[2]);

      fOrangeColor =
        fGDImage.gdImageColorAllocate(kORANGECODE[0], kORANGECODE[1], kORANGECODE[2]);

      fRedColor =
        fGDImage.gdImageColorAllocate(kREDCODE[0], kREDCODE[1], kREDCODE[2]);

      fFillColor =
        fGDImage.gdImageColorAllocate(kFILLCODE[0], kFILLCODE[1], kFILLCODE[2]);

      for (int i = 0; i < kVALUECODES.length; i++)
      {
        fValueColors[i] = fGDImage.gdImageColorAllocate(kVALUECODES[i][0], kVALUECODES[i][1], kVALUECODES[i][2]);
      }

      fMajorColor =
        fGDImage.gdImageColorAllocate(kMAJORCODE[0], kMAJORCODE[1], kMAJORCODE[2]);

      fInColor =
        fGDImage.gdImageColorAllocate(kINCODE[0], kINCODE[1], kINCODE[2]);

      fOutColor =
        fGDImage.gdImageColorAllocate(kOUTCODE[0], kOUTCODE[1], kOUTCODE[2]);

      fGridColor =
        fGDImage.gdImageColorAllocate(kGRIDCODE[0], kGRIDCODE[1], kGRIDCODE[2]);

      fInmColor =
        fGDImage.gdImageColorAllocate(kINMCODE[0], kINMCODE[1], kINMCODE[2]);

      fOutmColor =
        fGDImage.gdImageColorAllocate(kOUTMCODE[0], kOUTMCODE[1], kOUTMCODE[2]);
    }
    catch (GDImageColorException ex)
    {
      UtilityErrorlog.Add("Unexpected error while generating image colors.",
                          ex,
                          3);
    }

    // The style repeats every three pixels: one grid-colour pixel, then two pixels with the value
    // -6.
    fDottedLine[0] = fGridColor;
    // This is a funny way of getting the result to be transparent...
    fDottedLine[1] = -6;
    fDottedLine[2] = -6;
    GDStyle style = new GDStyle(fDottedLine, 3);
    fGDImage.gdImageSetStyle(style, 3);

    fGDImage.gdImageInterlace(true);

    switch (fGranular)
    {
      case (0):
        // Monthly axis: the axis spans the whole year and each SLA box is a twelfth of it, whole
        // days only; with 365 days, 365 / 12 = 30, so a box is 30 × seconds-per-day.
        fXAxisLength = UtilityCalendar.kSECONDSINDAY * fISMData.getDaysInYear();
        fSLABoxSize = (fISMData.getDaysInYear() / 12) * UtilityCalendar.kSECONDSINDAY;
        fAxisGranularity = kXAXISSHOWMONTHSOFYEAR;
        fNumberOfXLines = 12; // Because this is with granularity months, there must be 12 lines.
        break;
      case (1):
        // Quarter and month views size the axis by the number of SLA buckets, one day per bucket.
        fXAxisLength = UtilityCalendar.kSECONDSINDAY * fISMData.getSLABuckets().length;
        fSLABoxSize = (fISMData.getDaysInQuarter() / 3) * UtilityCalendar.kSECONDSINDAY;
        fAxisGranularity = kXAXISSHOWMONTHSOFQUARTER;
        fNumberOfXLines = 3; // Because this is with granularity months of quarter, there must be 3 lines.
        break;
      case (2):
        fXAxisLength = UtilityCalendar.kSECONDSINDAY * fISMData.getSLABuckets().length;
        fSLABoxSize = UtilityCalendar.kSECONDSINDAY;
        fAxisGranularity = kXAXISSHOWDAYSOFMONTH;
        fNumberOfXLines = fISMData.getSLABuckets().length; // Days of month
        break;
      case (3):
        fXAxisLength = UtilityCalendar.kSECONDSINWEEK;
        fSLABoxSize = UtilityCalendar.kSECONDSINDAY;
        fAxisGranularity = kXAXISSHOWDAYSOFWEEK;
        fNumberOfXLines = 7;
        break;
      case (4):
        fXAxisLength = UtilityCalendar.kSECONDSINDAY;
        fSLABoxSize = UtilityCalendar.kSECONDSINHOUR;
        fAxisGranularity = kXAXISSHOWHOURS;
        fNumberOfXLines = 24;
        break;
      case (5):
        // Three-hour axis split into half-hour SLA boxes.
        fXAxisLength = UtilityCalendar.kSECONDSIN3HOURS;
        fSLABoxSize = UtilityCalendar.kSECONDSINHALFHOUR;
        fAxisGranularity = kXAXISSHOWHALFHOURS;
        fNumberOfXLines = 12;
        break;
      case (6):
        fXAxisLength = UtilityCalendar.kSECONDSINHOUR;
        fSLABoxSize = UtilityCalendar.kSECONDSINQUARTERHOUR;
        fAxisGranularity = kXAXISSHOWQUARTERHOURS;
        fNumberOfXLines = 12;
        break;
      // Unknown codes fall back to the same hourly-over-a-day setup as code 4.
      default:
        fXAxisLength = UtilityCalendar.kSECONDSINDAY;
        fSLABoxSize = UtilityCalendar.kSECONDSINHOUR;
        fAxisGranularity = kXAXISSHOWHOURS;
        fNumberOfXLines = 24;
        break;
    }

    setXScaling(fISMData.getMinTime(), fISMData.getMaxTime(), fXDim, fXOffset);
    if (false == fComparativeGroup)
    {
      drawDescription();
    }
  }

  // --------------------------
  //  Drawing Sub-Methods
  // --------------------------
  protected final void displayGraphTitle(String[] graphTitle)
  {
    // Needs at least two title lines. Below scale 1 it uses the small font at y 5 and 18;
    // otherwise it uses the large font at y 12 and 30. Each line is centred on the full image
    // width.
    if (fISMData.getScaleFactor() < 1)
    {
      int tStart = getCenteringOffset(fXSize, 0, (graphTitle[0].length() * fGDFonts.w));
      fGDImage.gdImageString(fGDFonts, tStart, 5, graphTitle[0], fGridColor);
      tStart = getCenteringOffset(fXSize, 0, (graphTitle[1].length() * fGDFonts.w));
      fGDImage.gdImageString(fGDFonts, tStart, 18, graphTitle[1], fGridColor);
    }
    else
    {
      int tStart = getCenteringOffset(fXSize, 0, (graphTitle[0].length() * fGDFontl.w));
      fGDImage.gdImageString(fGDFontl, tStart, 12, graphTitle[0], fGridColor);
      tStart = getCenteringOffset(fXSize, 0, (graphTitle[1].length() * fGDFontl.w));
      fGDImage.gdImageString(fGDFontl, tStart, 30, graphTitle[1], fGridColor);
    }
  }

  /**
   * Returns the left edge that centres a string of stringWidth inside graphWidth, shifted by
   * startPosition; e.g. width 800 and string 200 gives 300. A string as wide as the graph or wider
   * starts at startPosition.
   */
  protected final int getCenteringOffset(int graphWidth, int startPosition, int stringWidth)
  {
    if (stringWidth >= graphWidth)
    {
      return (0 + startPosition);
    }
    else
    {
      return (((graphWidth - stringWidth) / 2) + startPosition);
    }
  }

  /**
   * Display the branding information on this image.
   * @param branding Branding to display.
   */
  protected final void drawBranding(String branding)
  {
    // The text width plus 10 leaves a 10-pixel margin from the right edge, so the branding sits
    // right-aligned 10 pixels above the bottom.
    int tWidth = branding.length() * fGDFontt.w + 10;

    int x2 = fXSize - tWidth;
    int y2 = fYSize - 10;

    fGDImage.gdImageString(fGDFontt, x2, y2, branding, fGridColor);
  }

  /**
   * Writes the data description in the tiny font 10 pixels in from the left and 10 pixels above
   * the bottom.
   */
  protected final void drawDescription()
  {
    String tDescription = fISMData.getDescription();

    int x2 = 10;
    int y2 = fYSize - 10;

    fGDImage.gdImageString(fGDFontt, x2, y2, tDescription, fGridColor);
  }

  protected final void outputImage()
  {
    // The buffer's starting capacity is one byte per pixel; the encoded bytes are copied out and
    // given to fInputString.writeImage.
    PNGEncoder tEncoder = new PNGEncoder();
    ByteArrayOutputStream tOutputStream = new ByteArrayOutputStream(fXSize * fYSize);
    tEncoder.encode(fGDImage, tOutputStream);
    fInputString.writeImage(tOutputStream.toByteArray());
  }

  // --------------------------
  //  SLA Status Box Methods
  // --------------------------
  /**
   * Draw the status box for each slice which makes up the SLA.
   */
  protected void drawSLABoxes(long fromTime, long toTime, int[] slaBuckets)
  {
    // Width of each rectangle
    long tRectWidth = (toTime - fromTime) / slaBuckets.length;
    // tRectWidth uses integer division, e.g. 86400 seconds over 24 buckets gives 3600 each; any
    // remainder is dropped, so the last box can end before toTime. An empty slaBuckets throws
    // ArithmeticException.
    int tSliceColor = 0;

    for (int i = 0; i < slaBuckets.length; i++)
    {
      // A comparative group draws every slice light grey, whatever its bucket value.
      if (true == fComparativeGroup)
      {
        tSliceColor = fLightColor;
      }
      else
      {
        // Bucket values 1, 2 and 3 map to green, yellow and red; any other value, including 0, is
        // drawn light grey.
        switch (slaBuckets[i])
        {
          // Green... Within bounds
          case 1:
            tSliceColor = fGreenColor;
            break;

            // Yellow... Outside specification but within reason
          case 2:
            tSliceColor = fYellowColor;
            break;

            // Red... Outside specification and out of bounds
          case 3:
            tSliceColor = fRedColor;
            break;

            // Light Grey... Comparative information
          default:
            tSliceColor = fLightColor;
            break;
        }
      }

      // Draw the rectangle for period of time
      SLABox(fromTime + (tRectWidth * i), fromTime + (tRectWidth * (i + 1)), tSliceColor);
    }
  }

  /**
   * Draw a single SLA status rectangle for the given slice of time.
   * @param t1 Start of time period.
   * @param t2 End of time period.
   * @param color Rectangle color.
   */
  protected final void SLABox(long t1, long t2, int color)
  {
    // Create solid colour for time period.
    fGDImage.gdImageFilledRectangle(getXPos(t1) + 1,
                                    fYOffset + fYDim + fSLABoxStart,
                                    getXPos(t2) - 1,
                                    fYOffset + fYDim + fSLABoxEnd,
                                    color);

    // The rectangle is inset one pixel at each end, so neighbouring boxes show a gap. Vertically
    // it fills the band below the plot: at scale 1 that is 50 + 195 + 12 = 257 down to 273.
    if (kXAXISSHOWDAYSOFMONTH != fAxisGranularity)
    {
      return;
    }

    // If this is a month report then we must give a separate
    // indication of which days are weekdays and weekends.
    GregorianCalendar tCalendar = new GregorianCalendar(TimeZone.getDefault());
    // Times are seconds since the epoch, so they are multiplied by 1000 for Date and read in the
    // default time zone.
    tCalendar.setTime(new Date( (t1 * 1000)));

    // Working out the half-way point between the top and bottom
    // of the box.
    int tLineHeight = (fSLABoxEnd - fSLABoxStart) / 2 + fYOffset + fYDim + fSLABoxStart;
    // At scale 1, tLineHeight is 8 + 257 = 265, the base is 273 and the bracket arm is 8 pixels
    // long.
    int tBoxBase = fYOffset + fYDim + fSLABoxEnd;
    int tWidth = (fSLABoxEnd - fSLABoxStart) / 2;
    int tFirstDay = 1;
    int tLastDay = 7;
    // The week boundary days change when the monitor's week starts on Monday.
    if (Monitor.GetStartingDay().equals("Mon"))
    {
      tFirstDay = 2;
      tLastDay = 1;
    }

    // On the first day of the week an L-shaped mark is drawn at the box's left edge, running from
    // mid-height down to the base and then 8 pixels right at scale 1. On the last day the same
    // mark is mirrored at the right edge.
    if (UtilityCalendar.GetDayOfWeek(tCalendar) == tFirstDay)
    {
      fGDImage.gdImageLine(getXPos(t1),
                           tLineHeight,
                           getXPos(t1),
                           tBoxBase,
                           fGridColor);

      fGDImage.gdImageLine(getXPos(t1),
                           tBoxBase,
                           getXPos(t1) + tWidth,
                           tBoxBase,
                           fGridColor);
    }
    else if (UtilityCalendar.GetDayOfWeek(tCalendar) == tLastDay)
    {
      fGDImage.gdImageLine(getXPos(t2),
                           tLineHeight,
                           getXPos(t2),
                           tBoxBase,
                           fGridColor);

      fGDImage.gdImageLine(getXPos(t2),
                           tBoxBase,
                           getXPos(t2) - tWidth,
                           tBoxBase,
                           fGridColor);
    }
  }

  // --------------------------
  //  SLA Status Label Methods
  // --------------------------
  /**
   * Draw a label for each time period under the SLA status boxes which
   * descibes the time interval for which the SLA status is calculated.
   */
  protected final void drawSLALabels(long fromTime, long toTime, int[] slaBuckets)
  {
    // Width of each rectangle
    long tRectWidth = (toTime - fromTime) / slaBuckets.length;
    // Uses the same integer slice width as drawSLABoxes, so labels line up with the boxes.
    for (int i = 0; i < slaBuckets.length; i++)
    {
      // Draw the rectangle for period of time
      SLALabel( (fromTime + (tRectWidth * i)), (fromTime + (tRectWidth * (i + 1))));
    }
  }

  /**
   * Sub-hour axes label each box with its start time, such as "10:30"; other axes use the time at
   * the box's midpoint. The text is centred on the midpoint using the small font's width, clamped
   * so it never starts left of the box, and drawn in the fill colour just inside the top of the
   * box.
   */
  protected void SLALabel(long t1, long t2)
  {
    // Calculate offset of label (Centre of box).
    long tOffset = (t2 - t1) / 2;
    long tTime = t1 + tOffset;

    // Draw the time label centred under the box and above the label marks.
    String tString = null;
    if ( (kXAXISSHOWMINUTES == fAxisGranularity)
        || (kXAXISSHOWHALFHOURS == fAxisGranularity)
        || (kXAXISSHOWQUARTERHOURS == fAxisGranularity))
    {
      tString = generateTimeString(t1);
    }
    else
    {
      tString = generateTimeString(tTime);
    }
    int tXPos = getXPos(tTime) - ( (tString.length() * fGDFonts.w) / 2);
    if (tXPos < getXPos(t1))
    {
      tXPos = getXPos(t1);
    }

    if (fISMData.getScaleFactor() < 1)
    {
      fGDImage.gdImageString(fGDFontt, tXPos,
                             fYOffset + fYDim + fSLABoxStart + 1,
                             tString, fFillColor);
    }
    else
    {
      fGDImage.gdImageString(fGDFonts, tXPos,
                             fYOffset + fYDim + fSLABoxStart + 1,
                             tString, fFillColor);
    }
  }

  /**
   * Generate a string to represent the specified point on the Time Axis.
   * @param time Time to represent on Axis.
   * @return String to represent given time.
   */
  protected final String generateTimeString(long time)
  {
    // Month numbers are shifted by one because Calendar.MONTH counts from 0. Hours are not padded,
    // but minutes below 10 get a leading zero, so 9:05 becomes "9:05".
    GregorianCalendar tCalendar = new
      GregorianCalendar(TimeZone.getDefault());
    tCalendar.setTime(new Date( (time * 1000)));

    int tHour = tCalendar.get(GregorianCalendar.HOUR_OF_DAY);
    int tMinute = tCalendar.get(GregorianCalendar.MINUTE);

    String tString = "";
    switch (fAxisGranularity)
    {
      case (kXAXISSHOWMONTHSOFYEAR):
        tString += UtilityCalendar.GetMonth(tCalendar.get(GregorianCalendar.MONTH) + 1);
        break;
      case (kXAXISSHOWMONTHSOFQUARTER):
        tString += UtilityCalendar.GetMonth(tCalendar.get(GregorianCalendar.MONTH) + 1);
        break;
      case (kXAXISSHOWDAYSOFMONTH):
        tString += tCalendar.get(GregorianCalendar.DATE);
        break;
      case (kXAXISSHOWDAYSOFWEEK):
        int day = UtilityCalendar.GetDayOfWeek(tCalendar);
        tString += UtilityCalendar.GetDay(day);
        break;
      case (kXAXISSHOWHOURS):
        tString += tHour;
        break;
      case (kXAXISSHOWHALFHOURS):
      case (kXAXISSHOWQUARTERHOURS):
      case (kXAXISSHOWMINUTES):
        tString += tHour + ":";
        if (tMinute < 10)
        {
          tString += "0";
        }
        tString += tMinute;
        break;
      default:
        tString += tHour;
        break;
    }
    return tString;
  }

  // -------------------
  //  Utility Methods
  // -------------------
  /**
   * Draw the border around the image.
   */
  protected final void drawBorder()
  {
    // Draws a two-pixel bevel: light lines along the top and left, then dark lines along the right
    // and bottom. The dark lines come last, so they overwrite the shared corner pixels.
    fGDImage.gdImageLine(0, 0, fXSize - 1, 0, fLightColor);

    fGDImage.gdImageLine(1, 1, fXSize - 2, 1, fLightColor);

    fGDImage.gdImageLine(0, 0, 0, fYSize - 1, fLightColor);

    fGDImage.gdImageLine(1, 1, 1, fYSize - 2, fLightColor);

    fGDImage.gdImageLine(fXSize - 1, 0, fXSize - 1, fYSize - 1, fDarkColor);

    fGDImage.gdImageLine(0, fYSize - 1, fXSize - 1, fYSize - 1, fDarkColor);

    fGDImage.gdImageLine(fXSize - 2, 1, fXSize - 2, fYSize - 2, fDarkColor);

    fGDImage.gdImageLine(1, fYSize - 2, fXSize - 2, fYSize - 2, fDarkColor);
  }

  /**
   * Linear map from time to pixel: with the range 0 to 86400, size 700 and offset 60, time 43200
   * gives 0.5 × 700 = 350, so the result is 410. The result is truncated toward zero.
   */
  protected final int getXPos(long xValue)
  {
    float tFX = (float) (xValue - fStoreXFromTime)
        / (float) (fStoreXToTime - fStoreXFromTime)
        * (float) fStoreXSize;

    return fStoreXOffset + (int) tFX;
  }

  /**
   * Must be called before getXPos or any drawing helper that uses it; initialise sets it to the
   * data's full time range over fXDim pixels.
   */
  protected final void setXScaling(long xFromTime,
                                   long xToTime,
                                   int xSize,
                                   int xOffset)
  {
    fStoreXFromTime = xFromTime;
    fStoreXToTime = xToTime;
    fStoreXSize = xSize;
    fStoreXOffset = xOffset;
  }

  private void setImageScaling(double scale, int legendItemCount)
  {
    // Every size is truncated after scaling; for example, scale 0.5 gives an image of 400 × 180
    // before any legend rows are added.
    fXSize = (int) (kXSIZE * scale);
    fYSize = (int) (kYSIZE * scale);
    fYMidPoint = (int) (kYMIDPOINT * scale);
    fLegendXOffset = (int) (kLEGENDXOFFSET * scale);
    fLegendYOffset = (int) (kLEGENDYOFFSET * scale);
    fLegendWidth = (int) (kLEGENDWIDTH * scale);
    fLegendHeight = (int) (kLEGENDHEIGHT * scale);
    fXOffset = (int) (kXOFFSET * scale);
    fYOffset = (int) (kYOFFSET * scale);
    fXDim = (int) (kXDIM * scale);
    fYDim = (int) (kYDIM * scale);
    fSLABoxStart = (int) (kSLABOXSTART * scale);
    fSLABoxEnd = (int) (kSLABOXEND * scale);
    fStandardLegendHeight = (int) (kSTANDARDLEGENDHEIGHT * scale);
    fYSize = (int) (kYSIZE * scale);
    fLegendHeight = (int) (kLEGENDHEIGHT * scale);
    fLegendBoxSide = (int) (kLEGENDBOXSIDE * scale);
    fLegendYGapModifier = 3;

    if (0 != legendItemCount)
    {
      // Legend items are grouped in blocks of twelve, and each block after the first adds
      // fStandardLegendHeight. With 30 items, (30 − 1) / 12 = 2, so 150 pixels are added at scale
      // 1 and the gap modifier becomes 3 × 3 = 9.
      int tNumZero12Rows = (legendItemCount - 1) / 12;

      if (tNumZero12Rows > 0)
      {
        // Add rows to y dimension to make room for extra legend items.
        fYSize += fStandardLegendHeight * tNumZero12Rows;
        fLegendHeight += fStandardLegendHeight * tNumZero12Rows;
        // Modify the GAP to be larger.
        fLegendYGapModifier = 3 * (tNumZero12Rows + 1);
      }
    }

  }

  /**
   * Calculate the appropriate x co-ordinate on the image for legend boxes.
   *
   * @param boxNumber Current drawn box number.
   * @return An integer containing the new x co-ordinate.
   */
  public final int getXCoordOfLegendBox(int boxNumber)
  {
    // Legend boxes run in four columns across fLegendWidth; at scale 1 each column is 724 / 4 =
    // 181 pixels wide, so box 5 falls in column 1 at x 60 + 181 = 241.
    int tXGap = fLegendWidth / 4;
    int tCurrentXGap = boxNumber % 4;
    return fLegendXOffset + (tCurrentXGap * tXGap);
  }

  /**
   * Calculate the appropriate y co-ordinate on the image for legend boxes.
   *
   * @param boxNumber Current drawn box number.
   * @return An integer containing the new y co-ordinate.
   */
  public final int getYCoordOfLegendBox(int boxNumber)
  {
    // Rows hold four boxes. The row height is the legend height divided by the gap modifier, 60 /
    // 3 = 20 at scale 1 with no extra rows, so box 5 sits in row 1 at y 300 + 20 = 320.
    int tYGap = fLegendHeight / fLegendYGapModifier;
    int tCurrentYGap = boxNumber / 4;
    return fLegendYOffset + (tCurrentYGap * tYGap);
  }
}
