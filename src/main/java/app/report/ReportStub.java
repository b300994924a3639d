package app.report;

/**
 * Holds no fields or methods; the report logic lives in the other classes.
 */
public class ReportStub {
}
