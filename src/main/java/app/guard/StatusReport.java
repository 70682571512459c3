package app.guard;

public class StatusReport extends ReportBase {
    public StatusReport(String in) {
        super(in);
    }
}
