package hms.model.basin.transform;

import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecTimePattern;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.ParameterValue;
import hms.model.NumericMethodParameter;
import hms.model.ParameterOwner;
import hms.model.basin.BasinContext;
import hms.model.data.DataContainer;
import hms.model.data.DataObject;
import hms.model.data.DataReference;
import hms.model.data.DataRepository;
import hms.model.data.LocaleSettings;
import hms.model.data.PairedDataType;
import hms.model.data.TimePattern;
import hms.model.data.TimePatternRegistry;
import hms.util.PropertyRecord;
import hms.util.PropertyUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;

/**
 * The class implementing the tabular UHG Transform.
 *
 */
public class TabularTransform extends TransformMethodBase
{
	/**
	 * Template for the passes parameter. Each instance copies it with its own parameter context
	 * instead of sharing it.
	 */
	private static final	NumericMethodParameter	defaultPassesParameter =
		new NumericMethodParameter( ParameterType.NUMBER_PASSES,
									new ParameterValue( 0.0, 25.0, 0, DimensionType.NON_DIMENSIONAL,
													"", "" ), true );
	private static List<NumericMethodParameter> defaultParameters = new ArrayList<NumericMethodParameter>();

	static
			{
				defaultParameters.add( defaultPassesParameter );
			}


	// The name of the time Pattern holding the table.
	protected String tableName;

	// The parameter for n Snyder passes.
	protected NumericMethodParameter passesParameter;

    private PatternInterpolator patternHelper;

	/**
	 * New transforms start with no table and zero smoothing passes. A table is attached later by
	 * setTableName or createTable.
	 */
	public TabularTransform( BasinContext context )
	{
		super( context );
		this.tableName = "";
		this.passesParameter = new NumericMethodParameter( TabularTransform.defaultPassesParameter, element.getParameterContext() );
		this.passesParameter.setValue( new HecDouble( 0.0, 0 ) );
		this.patternHelper = null;
	}

	/**
	 * Copies the table name and passes parameter, and attaches the named UHG table if the
	 * repository has it. Listeners are not notified here.
	 */
	public TabularTransform( TabularTransform other, BasinContext context )
	{
		super( context );
		this.tableName = other.tableName;
		this.passesParameter = new NumericMethodParameter( other.passesParameter );
		patternHelper = null;
        if ((this.tableName != null) && (this.tableName.length() > 0))
        {
            DataObject pattern = TimePatternRegistry.getRepository().findObject(this.tableName, PairedDataType.UHG_TABLE);
            if (pattern != null)
            {
                patternHelper = new PatternInterpolator(this, this, (TimePattern)pattern);
            }
        }
	}

	@Override
	public void reset()
	{
		super.reset();
        // The interpolator tied to the table is disposed. It is rebuilt only when the table name
        // is set again.
        if (patternHelper != null)
        {
            patternHelper.dispose();
            patternHelper = null;
        }
	}

	/**
	 * Method for setting the UHG Table name.
	 *
	 * @param _name Name of the UHG Table.
	 */
	public synchronized void setTableName( String _name )
	{
		// A name equal under the locale collator returns early, so listeners are not notified. A
		// null on either side always falls through and reassigns.
		if ( ((this.tableName != null) && (_name != null)) &&
         		(LocaleSettings.getCollator().compare( this.tableName, _name) == 0 ) ) return;
        // The old interpolator is disposed before the name changes, so it never outlives the table
        // it was built for.
        if ( patternHelper != null )
        {
            patternHelper.dispose();
            patternHelper = null;
        }
		this.tableName = _name;
        if ((this.tableName != null) && (this.tableName.length() > 0))
        {
            TimePattern pattern = TimePatternRegistry.findPattern(this.tableName, PairedDataType.UHG_TABLE);
            if ( pattern != null )
            {
                patternHelper = new PatternInterpolator(this, this, pattern);
            }
        }
		// Listeners are notified even when the new name is empty or finds no table.
		notifyListeners();
	}

    public  synchronized int applyTableName(String _name)
    {
        String oldName = this.tableName;
        setTableName( _name );
        return ( oldName == this.tableName ) ? 0 : 1;
    }

    public synchronized int applyValue(HecDouble _value)
    {
        return assignParameterValue( getPassesParameter(), _value );
    }

	/**
	 * Method for setting the number of Snyder Passes to be used in smoothing
	 * the transform hydrograph.
	 *
	 * @param _n The number of smoothing passes.
	 */
	@Override
	public synchronized void setPassCount( int _n )
	{
		// Keeps the base count and the saved parameter in step.
		super.setPassCount( _n );
		passesParameter.setIntValue( _n );
	}

	/**
	 * Method for getting the method type of the transform.
	 *
	 * @return The <b>TransformMethod </b> for this transform.
	 */
	@Override
	public TransformMethod getTransformMethod()
	{
		return TransformMethod.TABULAR_TRANSFORM;
	}

	/**
	 * Method for getting the UHG Table name.
	 *
	 * @return The full time pattern name of the table.
	 */
	public synchronized String getTableName()
	{
		return this.tableName;
	}

	/**
	 * Method for getting the number of Snyder smoothing passes to use in adjusting
	 * the transform hydrograph
	 *
	 * @return The ParameterValue for the number of smoothing passes.
	 */
	public synchronized ParameterValue getPassesValue()
	{
		// Returns a copy, so callers cannot change the stored parameter through it.
		return new ParameterValue( getPassesParameter().getCurrentValue() );
	}

	/**
	 * @return the passesParameter
	 */
	private synchronized NumericMethodParameter getPassesParameter()
	{
		return this.passesParameter;
	}

	/**
	 * Method for assuring that this transform has an associated UHG Table reference.
	 *
	 */
	public int ensureTable()
	{
		// A default table is created only when no name is set; an existing name is left as is.
		return createTable();
	}

	/**
	 * This method will validate a tabular transform to make sure that it is valid
	 * for use in a basin model.
	 *
	 * @return the number of errors found
	 */
	@Override
	public int validate()
	{
		// Each ERROR adds one to the result. The volume WARNING and NOTE messages are reported but
		// not counted.
		int result = 0;
		if ( ((this.tableName == null) || (this.tableName.length() < 1)) )
		{
            Object args[] = new Object[]{ element.getName() };
			ErrorProcessor.notifyError(42367, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
			result++;
		}
		else
		{
			if ( TimePatternRegistry.findPattern( this.tableName, PairedDataType.UHG_TABLE ) == null )
            {
                Object args[] = new Object[]{ element.getName() };
                ErrorProcessor.notifyError(42369, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
                result++;
            }
            else
            {
                TimePattern tp = TimePatternRegistry.findPattern( this.tableName, PairedDataType.UHG_TABLE );
                result += tp.validate();
                // A non-positive interval is reported as an error and skips the value and volume
                // checks.
                if ( tp.getInterval() > 0 )
                {
                    HecDoubleArray values = new HecDoubleArray();
                    tp.getValues( values );
                    if ( (values != null) && (values.numberElements() > 0) )
                    {
                        if ( values.numberMissingElements() > 0 )
                        {
                            Object args[] = new Object[]{ tableName, element.getName() };
                            ErrorProcessor.notifyError(42365, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
                            result++;
                        }
                        else if ( values.numberElements() != values.numberValidElements() )
                        {
                            Object args[] = new Object[]{ tableName, element.getName() };
                            ErrorProcessor.notifyError(42366, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
                            result++;
                        }
                        else if ( values.numberElements() < 3 )
                        {
                            // At least three ordinates are required, because the spline used by
                            // recalculate cannot be built from fewer.
                            Object args[] = new Object[]{ tableName, element.getName() };
                            ErrorProcessor.notifyError(42368, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
                            result++;
                        }
                    }
                    else
                    {
                        Object args[] = new Object[]{ tableName, element.getName() };
                        ErrorProcessor.notifyError(42360, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
                        result++;
                    }
                    // Trapezoid volume of the table. Each pair of ordinates over interval minutes
                    // gives interval*60*(a+b)/2 = 30*interval*(a+b). With interval 60 and
                    // ordinates 0, 10, 0 this is 18000 + 18000 = 36000.
                    double volume = 0.0;
                    for ( int i = 1; i < values.numberElements(); i++ )
                    {
                        volume += 30.0 * tp.getInterval() * (values.element( i-1 ).value() + values.element( i ).value());
                    }
                    if ( tp.getUnitSystem() == 1 )
                    {
                        // Adjust the volume for tables in the other unit system
                        volume = volume * HecDataConversion.conversionFactor( 220, 120 ) / 25.4;
                    }
                    // Reference volume of unit depth over the element area. An area of 2.5 gives
                    // 1.0e6 * 2.5 * 0.001 = 2500. The floor of 1.0 keeps a zero or tiny area from
                    // being used as a divisor.
                    double unitVol = 1.0e6 * element.getAreaParameter().getSiValue().value() * 0.001;
                    if ( unitVol < 1.0 ) unitVol = 1.0;
                    // Percent departure from the reference volume. Above 2 it is a warning, from
                    // 0.01 up to 2 a note, and below 0.01 nothing is reported.
                    double volError = Math.abs( (1.0 - volume / unitVol) * 100.0 );
                    if ( volError > 2.0 )
                    {
                        Object args[] = new Object[]{ tableName, element.getName(), null };
                        java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance( LocaleSettings.getLocale() );
                        nf.setMaximumFractionDigits( 2 );
                        args[2] = nf.format( volError );
                        ErrorProcessor.notifyError(42361, args, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST );
                    }
                    else if ( volError >= 0.01 )
                    {
                        Object args[] = new Object[]{ tableName, element.getName(), null };
                        java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance( LocaleSettings.getLocale() );
                        nf.setMaximumFractionDigits( 2 );
                        args[2] = nf.format( volError );
                        ErrorProcessor.notifyError(42373, args, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST );
                    }

                }
                else
                {
                    Object args[] = new Object[]{ element.getName() };
                    ErrorProcessor.notifyError(42362, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
                    result++;
                }
            }
		}
        // The passes check runs even when the table checks failed, so both kinds of error are
        // counted together.
        ParameterValue pv = getPassesParameter().getCurrentValue();
        if ( !pv.isValid() )
        {
            Object args[] = new Object[]{ element.getName() };
            ErrorProcessor.notifyError(42371, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
            result++;
        }
		else if ( pv.validateRange() != 0 )
		{
			Object args[] = new Object[]{ element.getName() };
			ErrorProcessor.notifyError(42372, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
			result++;
		}
		return result;
	}

	/**
	 * Writes this tabular UHG transform as properties
	 *
	 * @param p A PrintWriter for the file to which the model is being written.
	 *
	 * @return <b>0 </b> if the write was successful, otherwise an error code.
	 */
	@Override
	public int writeTransform( PrintWriter p )
	{
		// A failure from the base writer is returned at once, and neither the contents nor the end
		// line are written.
		int a = super.writeTransform( p );
		if ( a != 0 ) return a;
		writeContents( p );
		p.println( "  End Transform:" );

		return 0;
	}

	/**
	 * Reads a tabular Snyder Unit Hydrograph.
	 *
	 * @param props The Component's properties.
	 */
	@Override
	public void readProperties( List props )
	{
		// One scratch value is reused for every passes property parsed.
		final ParameterValue tempValue = new ParameterValue();
		tempValue.setValueType( ParameterValue.INTEGER );
	   	int numProps = props.size();
	   	for ( int i = 0; i < numProps; i++ ) {
	   		PropertyRecord pr = (PropertyRecord)props.get( i );
	   		// Records already consumed by another reader are skipped.
	   		if ( pr.used ) continue;
	   		if ( pr.name.compareToIgnoreCase( "UnitHydrographName" ) == 0 )
	   		{
	   			setTableName( pr.value );
	   			pr.used = true;
	   		}
            else if ( pr.name.compareToIgnoreCase( "TabularPasses" ) == 0)
            {
                tempValue.parse(pr.value);
                applyValue( tempValue.getValue() );
                pr.used = true;
            }
            else if ( pr.name.compareToIgnoreCase( "UnitHydrographTimeInterval" ) == 0)
            {
                // The interval and DSS keys are consumed but not applied; recalculate takes the
                // interval from the table itself.
                pr.used = true;
            }
            else if (pr.name.compareToIgnoreCase( "UnitHydrographInDSS" ) == 0)
            {
                pr.used = true;
            }
            else if ( PropertyUtil.isEndProperty(pr.name) )
            {
                // Reading stops at the first end property, so records of the next component are
                // left unused.
                break;
            }
	   	}
        // When no table name was read, a default table is created so the element has one to edit.
        if ((getTableName() == null) || (getTableName().length() < 1))
        {
            ensureTable();
        }
	}

	/**
	 * Registers the unit hydrograph used by the tabular UHG Transform method.
	 *
	 * @param _dc The DataContainer where the time pattern for a tabular UHG
	 *            is stored.
	 */
	@Override
	public void registerData( DataContainer _dc )
	{
		super.registerData( _dc );
		if  ( (this.tableName != null) && (this.tableName.length() > 0) )
		{
			// Records that this element uses the table. Nothing is added when no name is set.
			_dc.add( new DataReference( _dc, this.tableName, PairedDataType.UHG_TABLE ) );
		}
	}

	/**
	 * Loads a <code>TabularTransform</code> from its properties.
	 *
	 * @param props The properties of the component
	 *
	 * @return <b>0 </b> if the load was successful, otherwise an error code.
	 */
	@Override
	public int loadProperties( List props )
	{
		// Only the common properties are loaded here. The table name and passes come from
		// readProperties.
		return loadCommonProperties( props );
	}

	/**
	 * Writes this tabular UHG transform as properties
	 *
	 * @param p A PrintWriter for the file to which the model is being written.
	 */
	@Override
	public synchronized void writeProperties( PrintWriter p )
	{
		super.writeProperties( p );
		if ( this.tableName.length() > 0 )
		{
			p.println( "     Unit Hydrograph Name: "+this.tableName );
		}
		getPassesParameter().write( p );
	}

    /**
	 * Method for getting the number of intervals in the hydrograph.
	 *
	 * @return The number of intervals in the transform hydrograph.
	 */
	@Override
	public int getIntervalCount()
	{
		return super.countIntervals();
	}

	/**
	 * Copies the specified <b>TransformMethodBase </b> into this transform method.
	 *
	 * @param tm The <b>TransformMethodBase </b> to be copied.
	 */
	@Override
	public synchronized void copyFrom( TransformMethodBase tm )
	{
		// A transform of another method is ignored and nothing is copied.
		if ( tm.getTransformMethod().equals( TransformMethod.TABULAR_TRANSFORM ) )
		{
			TabularTransform tt = (TabularTransform)tm;
			setTableName( tt.getTableName() );
			applyValue( tt.getPassesValue().getValue() );
		}
	}

	/**
	 * Recalculate the Ordinates of a transform.
	 */
	@Override
	public void recalculate()
	{
        // Rebuilds the ordinates at the compute interval, and the named table must exist, which
        // validate checks. There are three cases. When the duration and interval both match the
        // compute interval, the table is copied as is. When only the duration matches, a spline
        // resamples it at the new interval. When the duration differs, convolveHydrograph performs
        // an S-curve conversion.
        super.recalculate();
		int interval = getComputeContext().getIntervalMinutes();
        // Get rid of previous results
        ordinates = null;
		TimePattern tp = TimePatternRegistry.findPattern( tableName, PairedDataType.UHG_TABLE );
		HecDoubleArray tableValues = new HecDoubleArray();
		tp.getValues( tableValues );
		if ( interval == tp.getDuration() )
		{
            // Computation interval matches the table duration
			if ( interval == tp.getInterval() )
            {
                // Not need to convolve or interpolate.
                ordinateCount = tableValues.numberElements();
                ordinates = new double[ordinateCount];
                for ( int i = 0; i < ordinateCount; i++ )
                {
                    ordinates[i] = tableValues.element( i ).value();
                }
            }
			else
            {
                // Interpolate but do not force zero ends
                int sourceInterval = tp.getInterval();
                HecDoubleArray yValues = new HecDoubleArray();
                interpolateSpline(tableValues, sourceInterval, interval, yValues, true );
                ordinateCount = yValues.numberElements();
                ordinates= new double[ ordinateCount ];
                for ( int i = 0; i < ordinateCount; i++ )
                {
                    ordinates[i] = yValues.element( i ).value();
                }
            }
		}
		else
        {
            // Convolve, interpolate and smooth
            HecDoubleArray yValues = new HecDoubleArray();
            convolveHydrograph( tableValues, tp.getInterval(), tp.getDuration(), interval, yValues );
            ordinateCount = yValues.numberElements();
            ordinates = new double[ ordinateCount ];
            for ( int i = 0; i < ordinateCount; i++ )
            {
                ordinates[i] = yValues.element( i ).value();
            }
        }
        // check to see if any ordinates are negative
        int negCount = 0;
        // Negative ordinates are set to zero and counted before the unit conversion and the volume
        // check, so the check sees the clamped values.
        for ( int i = 0; i < ordinateCount; i++ )
        {
            if ( ordinates[i] < 0.0 )
            {
                ordinates[i] = 0.0;
                negCount++;
            }
        }
        if ( negCount > 0 )
        {
            Object args[] = new Object[]{ Integer.toString( negCount ), element.getName() };
            ErrorProcessor.notifyError(42370, args, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST );
        }
        if ( tp.getUnitSystem() == 1 )
        {
            // Convert the ordinates of tables in the other unit system
            double s = HecDataConversion.conversionFactor( 220, 120 );
            double d = HecDataConversion.conversionFactor( 201, 101 );
            for ( int i = 0; i < ordinateCount; i++ )
            {
                ordinates[i] *= s;
                ordinates[i] = ordinates[i] / d;
            }
        }
        // Uses the same trapezoid volume as validate, but on the final ordinates at the compute
        // interval, so it reports what the model will use.
        double volume = 0.0;
        for ( int i = 1; i < ordinates.length; i++ )
        {
            volume += 30.0 * interval * (ordinates[i-1] + ordinates[i]);
        }
        double unitVol = 1.0e6 * element.getAreaParameter().getSiValue().value() * 0.001;
        if ( unitVol < 1.0 ) unitVol = 1.0;
        double volError = Math.abs( (1.0 - volume / unitVol) * 100.0 );
        if ( volError > 2.0 )
        {
            Object args[] = new Object[]{ element.getName(), null };
            java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance( LocaleSettings.getLocale() );
            nf.setMaximumFractionDigits( 2 );
            args[1] = nf.format( volError );
            ErrorProcessor.notifyError(42374, args, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST );
        }
        else if ( volError >= 0.01 )
        {
            Object args[] = new Object[]{ element.getName(), null };
            java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance( LocaleSettings.getLocale() );
            nf.setMaximumFractionDigits( 2 );
            args[1] = nf.format( volError );
            ErrorProcessor.notifyError(42375, args, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST );
        }
        // Called last, once ordinates and ordinateCount are final.
        super.finishRecalculate();
    }

    @Override
    public void setTransformActive(boolean flag)
    {
        updateActive(flag);
    }

    @Override
    public double getRatio()
    {
        return computeRatio();
    }

	/**
	 * Creates a Time Pattern with a zero'd ordinate table for use in the
	 * tabular UHG method.
	 *
	 * @return <b>0 </b> if the creation was successful, otherwise an error code.
	 */
	protected int createTable()
	{
		// Acts only when no table name is set. Returns -1 when no default pattern can be read, and
		// the name then stays empty.
		int result = 0;
		if ( (this.tableName == null) || (this.tableName.length() <= 0) )
		{
            // Read the default unit hydrograph pattern
			HecTimePattern hecTP = new HecTimePattern();
			// The default pattern is looked up by element DSS name, locale C part, compute
			// interval and unit system name.
			hecTP.setBPart( getBasinElement().getDssName() );
			hecTP.setCPart( LocaleSettings.getUnitGraphCPart() );
			hecTP.setInterval( getComputeContext().getIntervalMinutes() );
			hecTP.setFPart( getBasinElement().getUnitSystem().name() );
			HecDoubleArray defaultValues = new HecDoubleArray();
			int nVals = hecTP.read( defaultValues );
			if ( nVals <= 0 )
			{
                Object args[] = new Object[]{ element.getName() };
                ErrorProcessor.notifyError(42360, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
                result = -1;
			}
			else
			{
                // Create Unit Hydrograph and obtain default name
                DataRepository dataRepo = TimePatternRegistry.getRepository();
				// A unique name based on the element name avoids clashing with tables of other
				// elements.
				this.tableName = dataRepo.createUniqueName( PairedDataType.UHG_TABLE, getBasinElement().getName() );
				String description = getBasinElement().getName() + " (" + getBasinElement().getUnitSystem().name() + ")";
                // An existing pattern with this name is reused and overwritten with the default
                // values.
                TimePattern tp = dataRepo.getPattern( this.tableName, PairedDataType.UHG_TABLE);
                if ( tp == null) tp = dataRepo.createPattern( this.tableName, PairedDataType.UHG_TABLE);
				// check for existence of pattern.
				if ( tp != null )
                {
                    tp.setDescription( description );
                    tp.setUnits( hecTP.units(), false );
                    tp.setValues( getComputeContext().getIntervalMinutes(), defaultValues );
                    DataRepository.savePattern( tp );
                    element.fireDataChanged();
                    element.setModified( true );
                }
				else
                {
                    // Without a pattern the name is cleared, so validate reports a missing table.
                    tableName = "";
                }

			}
		}
		return result;
	}

    /**
     * Fits a cubic spline through the ordinates at times 0, srcInterval, 2*srcInterval and so on,
     * then samples it every interval minutes. The spline needs at least three defined ordinates.
     */
    private void interpolateSpline(final HecDoubleArray sourceOrdinates, int srcInterval, int interval, final HecDoubleArray outOrdinates, boolean _keepNegatives)
    {
        double values[] = new double[sourceOrdinates.lastDefined() + 1 ];
        double times[] = new double[values.length];
        for ( int i = 0; i <= sourceOrdinates.lastDefined(); i++ )
        {
            values[i] = sourceOrdinates.element( i ).value();
            times[i] = i * srcInterval;
        }
        // Output length example: with lastDefined 4, srcInterval 15 and interval 10, len = 60/10 +
        // 1 = 7, and 8 values are written at t = 0 to 70. Samples past the last knot, here t = 70
        // > 60, fall outside the spline range.
        int len = sourceOrdinates.lastDefined() * srcInterval;
        len = (int)((double)len / interval) + 1;
        double dArray[] = new double[len+1];
        UnivariateFunction spline = new SplineInterpolator().interpolate( times, values );
        double t = 0.0;
        for ( int j = 0; j < len + 1; j++ )
        {
            // A time outside the knot range makes the spline throw, so those tail samples become
            // 0. With _keepNegatives true the raw value is kept; with false it is clamped at
            // zero.
            try {
                // Spline can throw IllegalArgumentException
                if ( _keepNegatives )
                    dArray[j] = spline.value( t );
                else
                    dArray[j] = Math.max( 0.0, spline.value( t ) );
            } catch (IllegalArgumentException e) {
                    dArray[j] = 0.0;
                }
            t += interval;
        }
        outOrdinates.resize( len + 1 );
        for ( int j = 0; j < len + 1; j++ )
        {
            outOrdinates.element( j ).set( dArray[j] );
        }
    }

    /**
     * Converts the table ordinates to the computation interval by adding
     * shifted copies of the table, interpolating and smoothing.
     * Used when the computation interval is different than the table duration.
     *
     * @param tableOrdinates	the hydrograph data as a double array
     * @param t0	the interval of the table ordinates
     * @param pc	the offset between successive copies of the table
     * @param ti	the time interval of the computation
     * @param yValues the output of the convolution
     */
    private void convolveHydrograph(HecDoubleArray tableOrdinates, int t0, int pc, int ti, HecDoubleArray yValues)
    {
        // copy the table values from the HecDoubleArray into a
        // similar array.  If the hydrograph does not end at zero,
        // an extra zero ordinate is added to the end.
        double values[];
        // Append 0 ordinate if needed
        int peakIdx = 0;
        // Only ordinates up to lastDefined are used. A hydrograph that does not end at zero gets
        // one zero appended so every shifted copy closes. The peak index is tracked to set where
        // smoothing starts.
        int nbrVals = tableOrdinates.lastDefined() + 1;
        if ( tableOrdinates.element( nbrVals - 1 ).value() != 0.0 )
        {
            nbrVals += 1;
            values = new double[nbrVals];
            values[0] = tableOrdinates.element( 0 ).value();
            for ( int i = 1; i < nbrVals-1; i++ )
            {
                values[i] = tableOrdinates.element( i ).value();
                if ( tableOrdinates.element( i ).value() > tableOrdinates.element( peakIdx ).value() ) peakIdx = i;
            }
            values[values.length-1] = 0.0;   // append the 0 at end
        }
        else
        {
            values = new double[nbrVals];
            values[0] = tableOrdinates.element( 0 ).value();
            for ( int i = 1; i < nbrVals; i++ )
            {
                values[i] = tableOrdinates.element( i ).value();
                if ( values[i] > values[peakIdx] ) peakIdx = i;
            }
        }
        // Create a HydrographBuffer with the appended values but do not apply the offset
        HydrographBuffer tBuf1 = new HydrographBuffer( this, t0, nbrVals*t0 );
        // The base copy sits at time 0. The loop below adds further copies, each shifted by
        // another pc.
        tBuf1.addValues( 0, values, t0 );

        // Now add copies shifted to the right
        nbrVals = values.length;
        // Copy count is the ordinate count, plus ti/t0 when ti is coarser, plus one. With 10
        // values, t0 10 and ti 30 this gives 10 + 3 + 1 = 14 copies at pc, 2*pc, up to 14*pc.
        if (ti > t0)
        {
            nbrVals += (int)((double)ti / t0);
        }
		nbrVals ++;
        int offset = 0;
        for ( int i = 0; i < nbrVals; i++ )
        {
            offset += pc;
            tBuf1.addValues( offset, values, t0 );
        }
        // Interpolate to in or out interval
        HecDoubleArray repeatedOrdinates = new HecDoubleArray( tBuf1.getValues() );
        HecDoubleArray interpolated = new HecDoubleArray();
        // The summed curve is resampled at ti with negatives clamped.
        interpolateSpline(repeatedOrdinates, t0, ti, interpolated, false);

        // Smooth the hydrograph
        int nbrInOrds = interpolated.numberValidElements();
        HydrographBuffer tBuf2 = new HydrographBuffer( this, ti, nbrInOrds*ti );
        tBuf2.addValues( 0, interpolated.getDoubleArray( 0, nbrInOrds - 1 ), ti );
        // Converts the peak position to compute intervals. peakIdx 6, t0 10 and ti 15 give 60/15 =
        // 4. Smoothing only changes ordinates after this point.
        int hStrtIdx = (peakIdx * t0) / ti;
        int nPasses = (int) (this.getPassesValue().getValue()).value() ;
        // Subtracting the curve lagged by ti turns the summed curve back into a ti-duration
        // hydrograph. Every branch below ends with this step.
        if (nPasses == 0)
        {
            double temp[] = tBuf2.getLeadingValues( nbrInOrds );
            tBuf2.subtractValues( ti, temp, ti );
        }
        else if (hStrtIdx < nbrInOrds - 2)
        {
            // only do something if peak > 1 ti from end
            double temp[] = tBuf2.getLeadingValues( nbrInOrds );
            double smooth[] = Arrays.copyOf( temp, temp.length );
            int start = hStrtIdx + 1;
            // Each pass applies a three-point moving average from just after the peak to the
            // second-last ordinate, and a two-point average to the last one. Each pass reads only
            // the result of the previous pass.
            for (int j = 0; j < nPasses; j++ )
            {
                double nextPass[] = Arrays.copyOf( smooth, smooth.length );
                for (int i = start; i < smooth.length - 1; i++ )
                {

                    nextPass[i] = (smooth[i-1] + smooth[i] + smooth[i+1]) / 3.0;
                }
                nextPass[nextPass.length-1] = (smooth[smooth.length-2] + smooth[smooth.length-1]) / 2.0;
                smooth = Arrays.copyOf(nextPass, nextPass.length );
            }
            // The buffer is rebuilt from the smoothed values, so the subtraction uses them on both
            // sides.
            tBuf2 = new HydrographBuffer( this, ti, nbrInOrds*ti );
            tBuf2.addValues( 0, smooth, ti );
            tBuf2.subtractValues( ti, smooth, ti );
        }
        else
        {
            // nothing to smooth
            double temp[] = tBuf2.getLeadingValues( nbrInOrds );
            tBuf2.subtractValues( ti, temp, ti );
            
        }
        // Now convert x scale to same units
        double ratio;
        double smoothed[] = tBuf2.getValues();
        int ndx;
        int lastIndx = -1;
        boolean pastFrontPadding = false;
        boolean tracking = false;
        // Scales by pc/ti to restore unit volume after the lagged subtraction. pc 60 and ti 15
        // give a factor of 4.
        ratio = (double)pc / ti;
        // Trims the tail after the peak. The first zero following a positive value is kept, and
        // the output stops at the second such zero. It also stops at the first negative value,
        // which is clamped to zero. With no such point all values are kept.
        for ( ndx = 0; ndx < smoothed.length; ndx++ )
        {
            smoothed[ndx] *= ratio;
			if ( smoothed[ndx] == 0.0 )
			{
                if ( ndx > hStrtIdx )
                {
                    if ( pastFrontPadding && !tracking )
                    {
                        tracking = true;
                    }
                    else if ( pastFrontPadding && tracking && (lastIndx == -1) )
                    {
                        lastIndx = ndx;
                    }
                }
			}
            else if ( smoothed[ndx] < 0.0 )
            {
                smoothed[ndx] = 0.0;
                if ( ndx > hStrtIdx && (lastIndx == -1) ) lastIndx = ndx;
            }
            else
            {
                pastFrontPadding = true;
            }
        }
        // remove trailing zeros
        if ( lastIndx == -1 ) lastIndx = smoothed.length;
        if ( yValues == null ) yValues = new HecDoubleArray();
        yValues.resize( lastIndx );
        for (int i = 0; i < lastIndx; i++ )
        {
            yValues.set( i, smoothed[i] );
        }
	}

    /**
     * Notify the listeners for this transform.
     */
    private void notifyListeners()
    {
        // Listeners are copied under the lock, so callbacks run without holding it and may change
        // the list.
        super.fireChanged();
        List<TransformListenerBase> listenerSet;
        synchronized( listeners )
        {
           listenerSet = new ArrayList<TransformListenerBase>(listeners);
        }
        Iterator iter = listenerSet.iterator();
        while ( iter.hasNext() )
        {
            try
            {
                TransformListener tl = (TransformListener)iter.next();
                tl.tableNameChanged( tableName );
            }
            catch ( ClassCastException cce )
            {
                // listener of a different type, ignore...
            }
        }
    }

    @Override
    public int renameTable(String oldname, String newname, PairedDataType ptype)
    {
        // Counts the base renames, plus one when this table matched under the locale collator. The
        // match goes through setTableName, so listeners learn the new name.
        int count = super.renameTable( oldname, newname, ptype );
        if ( ptype.equals( PairedDataType.UHG_TABLE ) )
        {
            if ( LocaleSettings.getCollator().equals( oldname, getTableName() ) )
            {
                setTableName( newname );
                count++;
            }
        }
        return count;
    }

    @Override
    public int removeTable(String tableName, PairedDataType ptype)
    {
        // Clearing the name disposes the interpolator and notifies listeners, and validate will
        // then report the missing table.
        int count = super.removeTable( tableName, ptype );
        if ( ptype.equals( PairedDataType.UHG_TABLE ) )
        {
            if ( LocaleSettings.getCollator().equals( tableName, getTableName() ) )
            {
                setTableName("");
                count++;
            }
        }
        return count;
    }

    @Override
    protected void notifyParameterChanged(NumericMethodParameter _parameter)
    {
        super.fireParameterChanged( _parameter );
        List<TransformListenerBase> listenerSet;
        synchronized( listeners )
        {
           listenerSet = new ArrayList<TransformListenerBase>(listeners);
        }
        // One copy of the value is shared by all listeners.
        ParameterValue pv = new ParameterValue( _parameter.getCurrentValue() );
        ParameterType pType = (ParameterType)_parameter.getType();
        Iterator iter = listenerSet.iterator();
        while ( iter.hasNext() )
        {
            try
            {
                TransformListener tl = (TransformListener)iter.next();
                switch ( pType )
                {
                    case NUMBER_PASSES:
                        tl.passesChanged( pv );
                        break;
                    default:
                        // do nothing
                }
            }
            catch ( ClassCastException cce )
            {
                // listener of a different type, ignore...
            }
        }
    }

    @Override
    public ParameterValue getParameterValue(NumericMethodParameter _np)
    {
        // A parameter whose type is not a ParameterType gives a default ParameterValue. An
        // unhandled ParameterType throws.
        ParameterValue pv = new ParameterValue();
        if ( _np.getType() instanceof ParameterType )
        {
            ParameterType paramType = (ParameterType) _np.getType();
            switch ( paramType )
            {
                case NUMBER_PASSES:
                    pv = getPassesValue();
                    break;
                default:
                    throw new IllegalArgumentException("parameter type = " + paramType );
            }
        }
        return pv;
    }

    @Override
    public ParameterOwner getTransformForParameter(NumericMethodParameter _rp)
    {
        // Any ParameterType belongs to this transform; any other type gives null.
        ParameterOwner owner = null;
        if ( _rp.getType() instanceof ParameterType )
        {
            owner = this;
        }
        return owner;
    }

    @Override
    public int setParameterValue( NumericMethodParameter _np, HecDouble _value )
    {
        // Returns 1 when the passes value was applied, and 0 for parameter types this transform
        // does not own.
        int count = 0;
        if ( _np.getType() instanceof ParameterType )
        {
            ParameterType paramType = (ParameterType) _np.getType();
            switch ( paramType )
            {
                case NUMBER_PASSES:
                    applyValue( _value );
                    count++;
                    break;
                default:
                    throw new IllegalArgumentException("parameter type = " + paramType );
            }
        }
        return count;
    }

    /**
     * Returns a fresh empty list on every call, so callers may change the result without affecting
     * this transform.
     */
    @Override
    public List getSourceList()
    {
        return new ArrayList<TransformOwner>();
    }

    @Override
    public List getTargetList()
    {
        return new ArrayList<TransformOwner>();
    }

    @Override
    public List getUpstreamList()
    {
        return new ArrayList<TransformOwner>();
    }

    @Override
    public List getDownstreamList()
    {
        return new ArrayList<TransformOwner>();
    }
}
