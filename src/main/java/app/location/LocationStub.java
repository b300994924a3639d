package app.location;

/**
 * Holds no fields or methods; the package's location logic lives in LocationHelper.
 */
public class LocationStub {
}
