// Stand-in for the diff API's request.
package com.intellij.diff.requests;

public abstract class DiffRequest {
}
