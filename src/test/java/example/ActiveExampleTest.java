/*
 * Runs the active-tag example methods against the StandInReader server and compares their printed
 * lines. Tag data comes back only while identification is on, and both stop and reset turn it off.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ActiveExampleTest extends ReaderTest {
	static final List<String> TAGS = List.of("标签类型:01   标签ID:0012ab34  标签数据:0102030405",
			"标签类型:02   标签ID:0012ab35  标签数据:0a0b0c0d0e");

	@Test
	void mainThenTagDataUntilStopped() throws Exception {
		assertEquals(List.of("设备固件版本:V2.5", "读写器打开成功", TAGS.get(0), TAGS.get(1)), out(() -> ActiveExample.main(new String[0])));
		// Identification started by main is still on, so a later read returns both tags again.
		assertEquals(TAGS, out(ActiveExample::GetTagData));
		assertEquals(List.of("关闭成功", "获取标签数据失败:", "获取标签数据失败:"),
				out(ActiveExample::AcStopWork, ActiveExample::ActiveGetData, ActiveExample::GetTagData));
	}

	@Test
	void resetStopsIdentification() throws Exception {
		assertEquals(List.of("读写器打开成功", "读写器复位成功", "获取标签数据失败:"),
				out(ActiveExample::AcMultiTagIdentify, ActiveExample::ResetReader, ActiveExample::ActiveGetData));
	}

	@Test
	void sensitivity() throws Exception {
		assertEquals(List.of("设置接收灵敏度成功", "接收灵敏度:30"), out(ActiveExample::SetSensitivity, ActiveExample::GetSensitivity));
	}
}
