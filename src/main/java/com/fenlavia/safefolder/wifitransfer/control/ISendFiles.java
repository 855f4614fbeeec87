/*
 * Declares one method that hands a list of UserFile entries over for sending.
 */
package com.fenlavia.safefolder.wifitransfer.control;

import com.fenlavia.safefolder.wifitransfer.entity.UserFile;

import java.util.ArrayList;

/**
 *  向服务传递数据的接口.
 */
public interface ISendFiles {

	void sendFileList(ArrayList<UserFile> filePaths);

}
