package app.guard;

public class InfoReport extends ReportBase {
    public InfoReport(String in) {
        super(in);
    }
}
