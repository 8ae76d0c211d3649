// Stand-in for the platform's CSV log layout: the header is the column names; each logged row (a List or an
// array of values) is written as one CSV line, with a Timestamp column first when setAddTimestamp(true).
package com.torneno.common.logging;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class CsvLayout extends Layout {
  private String columnNames = "";
  private boolean addTimestamp;

  public void setColumnNames(String columnNames) {
    this.columnNames = columnNames;
  }

  public String getColumnNames() {
    return columnNames;
  }

  public void setAddTimestamp(boolean addTimestamp) {
    this.addTimestamp = addTimestamp;
  }

  @Override
  public String getHeader() {
    return columnNames + LINE_SEP;
  }

  @Override
  public String format(LoggingEvent event) {
    return formatRow(event.getMessage(), event.getTimeStamp()) + LINE_SEP;
  }

  /** One CSV line (no line end) for the row values, timestamped at timeMillis when timestamps are on. */
  public String formatRow(Object row, long timeMillis) {
    List<?> values;
    if (row instanceof List) {
      values = (List<?>) row;
    } else if (row instanceof Object[]) {
      values = Arrays.asList((Object[]) row);
    } else {
      values = Arrays.asList(row);
    }
    StringBuilder sb = new StringBuilder();
    if (addTimestamp) {
      sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(timeMillis)));
    }
    for (int i = 0; i < values.size(); i++) {
      if (addTimestamp || i > 0) {
        sb.append(',');
      }
      sb.append(cell(values.get(i)));
    }
    return sb.toString();
  }

  private static String cell(Object value) {
    if (value == null) {
      return "";
    }
    String s = String.valueOf(value);
    if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
      return "\"" + s.replace("\"", "\"\"") + "\"";
    }
    return s;
  }

  @Override
  public boolean ignoresThrowable() {
    return true;
  }

  @Override
  public void activateOptions() {
    // nothing to prepare: the columns are set through the setters
  }
}
