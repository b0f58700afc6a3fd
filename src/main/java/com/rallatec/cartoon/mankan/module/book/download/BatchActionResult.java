/*
 * Holds how many items a batch action completed successfully.
 */
package com.rallatec.cartoon.mankan.module.book.download;

public class BatchActionResult {

    public int successCount = 0;

    public BatchActionResult(int successCount) {
        this.successCount = successCount;
    }
}
