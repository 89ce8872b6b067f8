/*
 * Groups the enums for alignment, writing orientation, writing direction and page moves;
 * DefaultParser maps caption JSON strings onto Align, Direction and WriteDirection.
 */
package com.lorsavex.subscript.data.common;

public class CommonData {

	public enum Align {
		LEFT,
		CENTER,
		RIGHT
	}
	
	public enum Direction {
		HORIZONTAL, // 가로 쓰기
		VERTICAL // 세로 쓰기
	}
	
	public enum WriteDirection {
		LeftToRight, 
		RightToLeft
	}
	
	public enum MOVE_DIRECTION {
		LeftToRight, 
		RightToLeft,
		NONE
	}
	
	public enum MOVE_PAGE {
		PRE,
		NEXT
	}
}
