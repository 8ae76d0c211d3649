// Stand-in for the platform's object selection result: one page of rows (Dictionary values) and the total count.
package com.torneno.object;

public final class AppianObjectSelectionResult {
  private final ResultPage resultPage;

  public AppianObjectSelectionResult(ResultPage resultPage) {
    this.resultPage = resultPage;
  }

  public ResultPage getResultPage() {
    return resultPage;
  }

  public static final class ResultPage {
    private final Object[] results;
    private final int totalCount;

    public ResultPage(Object[] results, int totalCount) {
      this.results = results;
      this.totalCount = totalCount;
    }

    public Object[] getResults() {
      return results;
    }

    public int getNumResults() {
      return results.length;
    }

    public int getTotalCount() {
      return totalCount;
    }
  }
}
