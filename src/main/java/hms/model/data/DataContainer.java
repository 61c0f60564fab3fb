package hms.model.data;

import java.util.ArrayList;

/**
 * Collects the references to the paired data that model components use.
 */
public class DataContainer extends ArrayList<DataReference>
{
}
