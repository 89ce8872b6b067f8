package com.lorsavex.dwviewer.common.util.event;

/**
 * Listener for zip extraction: ZipExtracting reports progress and ZipExtractComplete reports the
 * end.
 */
public interface ZipUtilListener
{
	/**
	 * 압축 해제 작업 완료 시 호출
	 * @param zipPath	압축 파일 경로
	 * @param path	해체 경로
	 * @param filename	대표 파일 명
	 */
	void ZipExtractComplete(String zipPath, String path, String filename);
	
	/**
	 * 압축 해제 중
	 * @param fileName	해제 중인 파일 명
	 * @param current	해제 현재 수
	 * @param total	 전체 수	
	 */
	void ZipExtracting(String fileName, int current, int total);
}
