package app.guard;

public class WarningReport extends ReportBase {
    public WarningReport(String in) {
        super(in);
    }
}
