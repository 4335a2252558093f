/*
 * Marker interface with no members.
 */
package com.welvozo.IMMall.bean.task

interface TaskDelegate
