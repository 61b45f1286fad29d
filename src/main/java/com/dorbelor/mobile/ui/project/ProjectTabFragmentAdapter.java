/*
 * Declares an empty public class in the project UI package.
 */
package com.dorbelor.mobile.ui.project;

public class ProjectTabFragmentAdapter{
}
