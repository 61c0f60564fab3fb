/*
 * Adds the two notifications only the tabular transform sends: the table name as text and the pass
 * count as a value.
 */
package hms.model.basin.transform;

import hms.ParameterValue;

/**
 * Told by a tabular transform when its table name or number of smoothing passes changes. A
 * listener is a TransformListenerBase that also implements this interface.
 */
public interface TransformListener
{
    void tableNameChanged( String tableName );

    void passesChanged( ParameterValue passes );
}
