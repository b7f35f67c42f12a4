package com.caldedex.wufawutian.tool;

/**
 * Pairs a page name with an image view. Tool compares title with the activity class name with its
 * dots removed, so title must be stored in that same form.
 */
public class NSMutableDictionary {
	
	String title;//页面名称
	MyImageView myImageView;//图片
	
	public NSMutableDictionary(String title, MyImageView myImageView) {
		this.title = title;
		this.myImageView = myImageView;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the myImageView
	 */
	public MyImageView getMyImageView() {
		return myImageView;
	}

	/**
	 * @param myImageView the myImageView to set
	 */
	public void setMyImageView(MyImageView myImageView) {
		this.myImageView = myImageView;
	}

}
