package hms.model.basin.transform;

/**
 * What owns a transform: the subbasin element whose runoff it computes.
 */
public interface TransformOwner
{
}
