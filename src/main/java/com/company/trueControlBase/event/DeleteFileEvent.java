package com.company.trueControlBase.event;

/**
 * 删除文件
 */

public class DeleteFileEvent {
}
