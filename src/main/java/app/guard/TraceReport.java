package app.guard;

public class TraceReport extends ReportBase {
    public TraceReport(String in) {
        super(in);
    }
}
