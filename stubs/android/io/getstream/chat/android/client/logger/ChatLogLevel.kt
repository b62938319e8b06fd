// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): client log verbosity.
package io.getstream.chat.android.client.logger

enum class ChatLogLevel { ALL, NOTHING }
