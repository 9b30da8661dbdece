package com.lanlatra.httplib.retrofit.bean

import java.io.File

/** Files sent in one form field. */
class FileList(files: List<File>) : ArrayList<File>(files)
